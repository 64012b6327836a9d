/*
 * 代替：welvilio SDK 的 TrailEvent（原 SDK 未随应用带来）：操作轨迹里的操作种类。
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

public enum TrailEvent {
    Clicked, ItemClicked, ItemSelected, MenuItemClick, OptionsItemSelected, PageSelected
}
