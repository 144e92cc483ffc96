/*
 * Starts the MIDlet, which returns only once the main menu follows the splash, then checks that
 * the resource manager hands out each image and a background manager.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchTest
{
	@Test
	public void splashEndsInTheMainMenuWithTheResourcesLoaded()
	{
		Phone.start();
		ResourceManager rm = Phone.midlet().getResourceManager();
		assertNotNull(rm.getLogoImage());
		assertNotNull(rm.getBackgroundTile());
		assertNotNull(rm.getShipImage());
		assertNotNull(rm.getGetReadyImage());
		assertNotNull(rm.getBackManager(176, 220));
	}
}
