package welvilio.foreground;

public interface ConfigListener {
    
    void onForeground();
    
    void onBackground();

}
