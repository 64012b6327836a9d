/*
 * Callback pair for the app entering the foreground or background.
 */
package welvilio.foreground;

public interface ConfigListener {
    
    void onAppForeground();
    
    void onAppBackground();

}
