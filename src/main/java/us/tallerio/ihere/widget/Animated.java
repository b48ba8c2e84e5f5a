/*
 * Contract for views whose looping animation can be started and stopped.
 */
package us.tallerio.ihere.widget;

public interface Animated {

  void start();

  void stop();

}
