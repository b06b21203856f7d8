package app.entry;

public final class AppEntry extends BaseApplication {

}
