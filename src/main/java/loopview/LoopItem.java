package loopview;

/**
 * 滚轮选择器的一项
 */
public class LoopItem {
    public String name;
}
