package io.dcloud.feature.uniapp.bridge;

/**
 * 替身（stand-in）：uni-app 宿主交给模块方法的回调，把结果送回页面。
 */
public interface UniJSCallback {
    /**
     * 把结果送回页面
     *
     * @param data 结果
     */
    void invoke(Object data);
}
