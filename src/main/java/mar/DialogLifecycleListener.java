package mar;

/**
 * Told when a dialog comes on screen and when it leaves it.
 */
public interface DialogLifecycleListener {
    /**
     * ExitDialog calls these after the dialog's own start and stop.
     */
    void onStart();

    void onStop();
}
