/**
 * Implemented by code that asks for a confirmation and takes the answer as an int.
 */
public interface Alertable
 {
  void notifyAlert(int answer);
 }
