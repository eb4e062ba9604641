/*
 * Callback type; cmd_on hands the plugin to timersetup as one.
 */
package ae.obderia.online;

interface ITimerResult {
    void onTimeOver();

}
