/*
 * Receives a text message describing each login action's outcome.
 */
package us.tallerio.ihere.ui.user;

public interface ILoginView {
    void result(CharSequence result);
}
