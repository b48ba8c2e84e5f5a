package us.tallerio.ihere.function;

/**
 * IhereApp 端的功能切换后发布的事件
 */
public class AppFunctionEvent {
}
