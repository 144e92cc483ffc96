/*
 * Common lifecycle hooks, plus the Displayable to show, for each screen type.
 */
import javax.microedition.lcdui.Displayable;

public interface GameScreen
  {
   public void start() throws Exception;

   public void stop();

   public void pause();

   public Displayable getDisplayable();

  }
