/*
 * Repeating scheduler task: each run calls the callback only while the shared stop flag is false.
 */
package ae.obderia.online;

public class timersetup implements Runnable {
  private int seconds;
  private ITimerResult result;
  private long endTime = 0;

  public timersetup(ITimerResult result, int seconds){
	this.seconds = seconds;
  this.result = result;
	}

  @Override
  public void run() {
  if (main.timerStop == false) {
    result.onTimeOver();
    }
  }
    }
