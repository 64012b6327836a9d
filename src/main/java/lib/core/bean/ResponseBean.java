package lib.core.bean;

/**
 * 按标签订阅的事件对象：ObserverManager 按 tag 把事件交给同标签的订阅者
 */
public abstract class ResponseBean {

    public String  tag;
    public Integer status;
    public String  description;

    protected ResponseBean(String tag) {
        this.tag = tag;
    }

    protected ResponseBean(Integer status, String description) {
        this.status = status;
        this.description = description;
    }

    public abstract boolean isEmpty();

    public void bindData(Object object) {
    }
}
