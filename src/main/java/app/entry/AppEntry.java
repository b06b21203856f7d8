/*
 * Declares the application entry class, which inherits all its behavior from GameApp.
 */
package app.entry;

public final class AppEntry extends com.common.game.GameApp {

}
