/*
 * Loads the game's images, sounds and star background from resources in the application package
 * and hands them out through getters. load runs four loaders, each with its own try block, so a
 * failure is logged and leaves only that group's fields null; within a group, the first resource
 * that fails also leaves every later one unloaded. The two title loaders run on their own, also
 * report the error to the midlet, and return null on failure. createCommonObjects builds the
 * single BackManager the screens share, and it must run before getBackManager, which resizes that
 * shared instance for each caller before returning it.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loads all the images and sounds to be used by the game and passes the
 * corresponding objects to the game over request.
 */
public class ResourceManager {

    //--------------------------------------------------------------------------
    // Class attributes
    //--------------------------------------------------------------------------
    private SpaceShooter midlet;

    /**
     * Null until createCommonObjects runs; a single instance serves every caller.
     */
    private BackManager backManager;

    private TiledLayer stars;
    private Image logoImage;
    
    private Player missileSound, explosionSound, photonSound;

    private Image shipImage, alienShipImage, gameOverImage, newRecordImage,
                  top10Image, missileImage, bombImage, getReadyImage;

    //--------------------------------------------------------------------------
    // Class constants
    //--------------------------------------------------------------------------
    public static final int NUM_ROWS=7, TILES_ROW=3, NUM_TILES=9, TILE_SIZE=100,
                            SPACE_WIDTH=NUM_ROWS*TILE_SIZE,
                            SPACE_HEIGHT=NUM_ROWS*TILE_SIZE;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public ResourceManager(SpaceShooter midlet) {
        this.midlet=midlet;
    }

    //--------------------------------------------------------------------------
    // Loading resources
    //--------------------------------------------------------------------------
    
    /**
     * Loads the first part of the title (the one that flies from the top)
     * @return the title image, or null if it couldn't be loaded
     */
    public Image loadTitleImage1() {

        Image title1=null;
        
        try {
            title1=Image.createImage("/titleup120.PNG");
        } catch (Exception e) {
            System.out.println("Resource Manager - error loading title images 1: "+ e);
            // Passes the error text to the midlet as well as logging it; the method then returns
            // null.
            midlet.tError(e.toString());
        }
        
        return title1;
    }

    /**
     * Loads the second part of the title (the one that flies from the bottom)
     * @return the title image, or null if it couldn't be loaded
     */
    public Image loadTitleImage2() {

        Image title2=null;
        
        try {
            title2=Image.createImage("/titledn30.PNG");
        } catch (Exception e) {
            System.out.println("Resource Manager - error loading title image 2: "+ e);
            midlet.tError(e.toString());
        }
        
        return title2;
    }
    
    public void load() {

        // The loaders are independent, so a failure in one does not stop the ones after it.
        loadBackgroundTile();
        loadLogoImage();
        loadSounds();
        loadSpriteImages();
        
    }

    /**
     * Loads the tiled layer used to display the scrolling background
     */
    private void loadBackgroundTile() {

        try {
            Image image=Image.createImage("/stars300.PNG");
            // Grid of 7 by 7 cells of 100 px, so 700 px square, matching SPACE_WIDTH and
            // SPACE_HEIGHT.
            stars=new TiledLayer( NUM_ROWS, NUM_ROWS, image, TILE_SIZE, TILE_SIZE );
            stars.setPosition(0, 0);

            // base is the first tile index for the current column; TiledLayer tile indices start
            // at 1.
            int base=1;
            
            for (int i=0; i<NUM_ROWS; i++) {
                int index=0;
                for (int j=0; j<NUM_ROWS; j++) {
                    // setCell takes column then row, so i is the column; down each column the
                    // index cycles base, base+1, base+2.
                    stars.setCell( i, j, index%TILES_ROW+base);
                    index++;
                }
                // base steps 1, 4, 7 and back to 1, since (7+3)%9 = 1, so columns repeat every
                // three and indices stay within 1..9.
                base=(base+TILES_ROW)%NUM_TILES;
            }            
        } catch (Exception e) {
            // On failure stars stays null, and getBackgroundTile returns null.
            System.out.println("Resource Manager - error loading background: "+ e);
        }
    }
    
    private void loadLogoImage() {

        try {
            logoImage=Image.createImage("/logo100.PNG");
        } catch (Exception e) {
            System.out.println("Resource Manager - error loading background: "+ e);
        }
    }
    
    private void loadSounds() {
        try {
            // One stream variable is reused; if any resource fails, the players after it stay
            // null.
            InputStream stream = getClass().getResourceAsStream("/missile.wav");
            // createPlayer returns an unrealized player; it is not realized or prefetched here.
            missileSound=Manager.createPlayer(stream, "audio/x-wav");
            stream = getClass().getResourceAsStream("/explosion.wav");
            explosionSound=Manager.createPlayer(stream, "audio/x-wav");
            stream = getClass().getResourceAsStream("/photon.wav");
            photonSound=Manager.createPlayer(stream, "audio/x-wav");
            
        } catch (Exception e) {
            System.out.println("Resource Manager - error loading sounds: "+ e);
        }
    }
    
    /**
     * Loads the images used for the different sprites that appear in the game
     */
    private void loadSpriteImages() {
        try {
            shipImage=Image.createImage("/ship45.PNG");
            alienShipImage=Image.createImage("/alien_ship32.PNG");
            gameOverImage=Image.createImage("/game_over.PNG");
            newRecordImage=Image.createImage("/new_record.PNG");
            top10Image=Image.createImage("/top10.PNG");
            missileImage=Image.createImage("/missile17.PNG");
            bombImage=Image.createImage("/bomb14.PNG");
            getReadyImage=Image.createImage("/get_ready.PNG");

        } catch (Exception e) {
            System.out.println("Resource Manager - error loading sprites images: "+ e);
        }
    }
    
    /**
     * Creates objects that can be shared across game instances
     */
    public void createCommonObjects() {

        // Must run before any getBackManager call.
        backManager=new BackManager(midlet);        
    }

    //--------------------------------------------------------------------------
    // Accessors methods
    //--------------------------------------------------------------------------

    public TiledLayer getBackgroundTile() {
        return stars;
    }

    public BackManager getBackManager(int w, int h) {
        // Each call resizes the same shared instance, so everyone holding it sees the size from
        // the latest call.
        backManager.setSize(w, h);
        return backManager;
    }
    
    public Image getLogoImage() {
        return logoImage;
    }
    
    public Player getMissileSound() {
        return missileSound;
    }
    
    public Player getExplosionSound() {
        return explosionSound;
    }
    
    public Player getPhotonSound() {
        return photonSound;
    }
    
    public Image getShipImage() {
        return shipImage;
    }
    
    public Image getAlienShipImage() {
        return alienShipImage;
    }
    
    public Image getGameOverImage() {
        return gameOverImage;
    }
    
    public Image getNewRecordImage() {
        return newRecordImage;
    }

    public Image getTop10Image() {
        return top10Image;
    }
    
    public Image getMissileImage() {
        return missileImage;
    }
    
    public Image getBombImage() {
        return bombImage;
    }

    public Image getGetReadyImage() {
        return getReadyImage;
    }

}
