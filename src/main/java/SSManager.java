/*
 * Runs the play field as a layer stack: the player's ship, a star background, aliens, missiles and
 * bombs, plus overlay sprites for get ready, game over, new record and top ten. SSCanvas drives it
 * once per frame in a fixed order: advance() moves projectiles and aliens, advance(int) or fire()
 * applies one key, pinta() draws, then updateScore() and updateLives() resolve collisions.
 * currentX and currentY are the view window's corner in world coordinates and move in step with
 * the ship. The ten best scores and two on/off preferences are read from record stores, and the
 * scores are written back in gameOver().
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SSManager extends LayerManager{
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	
	private static final int VIBRATION_TIME = 200;
	
	private SpaceShooter midlet;
	private int level;
	
	private int xMin, yMin, widthCanvas, heightCanvas;
	
	private Sprite ship, gameOver, newRecord, top10, getReady;
	private TiledLayer stars;
	private int currentX, currentY, direction;
	private Vector missiles, bombs, aliens;
	/**
	 * Number of aliens created by createAliens(); initLevel() sets it back to 20 for each level.
	 */
	private int NUM_ALIENS;
	
	/**
	 * Kept in descending order by updateRecords(); gameOver() uses index 0 as the best score and
	 * the last index as the cutoff for entry.
	 */
	private int[] records = new int[10];
	
	private Player missileSound, explosionSound, photonSound;
	private boolean playSounds, vibrate;
	
	/**
	 * x and y are where the view is drawn on screen, and w and h are the size of the view window.
	 * createSprites() must run before createAliens(), because inserting at index 1 needs the ship
	 * already in the manager.
	 */
	public SSManager(SpaceShooter m, int l, int x, int y, int w, int h){
		super();
		
		midlet = m;
		level = l;
		
		xMin = x;
		yMin = y;
		widthCanvas = w;
		heightCanvas = h;
		
		missiles = new Vector();
		bombs = new Vector();
		aliens = new Vector();
		
		NUM_ALIENS = 20;
		
		currentX = 0;
		currentY = 0;
		
		playSounds = true;
		vibrate = true;
		
		loadRecords();
		loadPreferences();
		loadSounds();		
		createSprites();
		createAliens();
	}
	
	public void initLevel(int l){
		level = l;
		
		// LayerManager.remove does nothing for a layer that was never added, so these calls work
		// whether or not a game-over overlay was shown.
		remove(gameOver);
		remove(newRecord);
		remove(top10);
		
		// Each sprite leaves the layer stack before its list is cleared, so no old sprite is still
		// painted.
		for (int i = 0; i < missiles.size(); i++){
			Projectile m = (Projectile) missiles.elementAt(i);
			remove(m);
		}
		missiles.removeAllElements();
		
		for (int i = 0; i < bombs.size(); i++){
			Projectile b = (Projectile) bombs.elementAt(i);
			remove(b);
		}
		bombs.removeAllElements();
		
		for (int i = 0; i < aliens.size(); i++){
			AlienShip a = (AlienShip) aliens.elementAt(i);
			remove(a);
		}
		aliens.removeAllElements();
		
		NUM_ALIENS = 20;
		createAliens();
		
		// The ship returns to the centre facing right, and the view goes back to the world origin,
		// as in createSprites().
		ship.setRefPixelPosition(widthCanvas / 2, heightCanvas / 2);
		ship.setTransform(Sprite.TRANS_ROT90);
		direction = RIGHT;
		
		currentX = 0;
		currentY = 0;
		
		// Reloading here picks up any changes made since the last level or game.
		loadRecords();
		loadPreferences();
	}
	
	private void loadRecords(){
		int i = 0;
		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore(SpaceShooter.recordsName, true);
			RecordEnumeration re = rs.enumerateRecords(null, new RComparator(), false);
			
			// i counts the records read, up to ten, and the loop at the end fills the rest with
			// zeros. For example, a store of four records fills records[0..3] and zeros 4..9. On
			// an exception, i keeps the count reached before the failure.
			for (i = 0; re.hasNextElement() && i < records.length; i++){
				records[i] = Util.byte2Int(re.nextRecord());
			}
			
			rs.closeRecordStore();
		} catch(Exception ex){
			System.out.println("Manager - error reading records file: " + ex);
			if (rs != null){
				try{
					rs.closeRecordStore();
				} catch(Exception e){
					System.out.println("Manager - error closing records file: " + e);
				}
			}
		}
		
		for (; i < records.length; i++){
			records[i] = 0;
		}
	}
	
	private void loadPreferences(){
		RecordStore rs = null;
		boolean error = false;
		try{
			rs = RecordStore.openRecordStore(SpaceShooter.preferencesName, true);
			RecordEnumeration re = rs.enumerateRecords(null, new RComparator(), false);
			
			byte[] data;
			// Expects two records: byte 0 is a key (0 for sounds, 1 for vibrate) and byte 1 is 1
			// for on. With fewer than two records, nextRecord throws and both flags fall back to
			// true.
			for (int i = 0; i < 2; i++){
				data = re.nextRecord();
				if (data[0] == 0){
					playSounds = data[1] == 1;
				} else if (data[0] == 1){
					vibrate = data[1] == 1;
				}
			}
		
			rs.closeRecordStore();
		} catch(Exception ex){
			error = true;
			playSounds = true;
			vibrate = true;
			System.out.println("Manager - error reading preferences file: " + ex);
		}
		if (error){
			if(rs != null){
				try{
					rs.closeRecordStore();
				} catch(Exception ex){
					System.out.println("PreferencesForm - error closing preferences file: " + ex);
				}
			}
		}
	}
	
	/**
	 * bomb() checks missileSound for null, while the other two players are guarded only by try
	 * blocks where they are started.
	 */
	private void loadSounds(){
		missileSound = midlet.getResourceManager().getMissileSound();
		explosionSound = midlet.getResourceManager().getExplosionSound();
		photonSound = midlet.getResourceManager().getPhotonSound();
	}
	
	/**
	 * The ship is added first so it sits at index 0, with the stars behind it. Aliens and
	 * projectiles are later inserted at index 1, between ship and stars. Overlay sprites are
	 * inserted at index 0 only when they are shown.
	 */
	private void createSprites(){
		Image image = midlet.getResourceManager().getShipImage();
		ship = new Sprite(image);
		ship.defineReferencePixel(image.getWidth() / 2, image.getHeight() / 2);
		ship.setRefPixelPosition(widthCanvas / 2, heightCanvas / 2);
		ship.setTransform(Sprite.TRANS_ROT90);
		direction = RIGHT;
		append(ship);
		
		stars = midlet.getResourceManager().getBackgroundTile();
		append(stars);
		
		image = midlet.getResourceManager().getGameOverImage();
		gameOver = new Sprite(image);
		gameOver.defineReferencePixel(image.getWidth() / 2, image.getHeight() / 2);
		
		image = midlet.getResourceManager().getNewRecordImage();
		newRecord = new Sprite(image);
		newRecord.defineReferencePixel(image.getWidth() / 2, image.getHeight() / 2);
		
		image = midlet.getResourceManager().getTop10Image();
		top10 = new Sprite(image);
		top10.defineReferencePixel(image.getWidth() / 2, image.getHeight() / 2);
		
		image = midlet.getResourceManager().getGetReadyImage();
		getReady = new Sprite(image);
		getReady.defineReferencePixel(image.getWidth() / 2, image.getHeight() / 2);
	}
	
	// El mundo de juego mide 700 x 700 pixeles
	private void createAliens(){
		AlienShip alien;
		Random rnd = new Random();
		int x, y, d;
		for(int i=0; i < NUM_ALIENS; i++){
			// The range is widthCanvas up to SPACE_WIDTH - 1, so aliens start outside the first
			// view window. This needs the world to be wider and taller than the view, or nextInt
			// throws. For example, a 700-wide world with a 240-wide view gives x from 240 to 699.
			x = rnd.nextInt(ResourceManager.SPACE_WIDTH - widthCanvas) + widthCanvas;
			y = rnd.nextInt(ResourceManager.SPACE_HEIGHT - heightCanvas) + heightCanvas;
			d = rnd.nextInt(4);
			alien = new AlienShip(midlet.getResourceManager().getAlienShipImage(), level, x, y, d);
			aliens.addElement(alien);
			insert(alien, 1);
		}
	}
	
	public void pinta(Graphics g){
		// The world region at currentX, currentY is drawn at xMin, yMin; SSCanvas passes the font
		// height as yMin to leave room for the status bar.
		setViewWindow(currentX, currentY, widthCanvas, heightCanvas);
		paint(g, xMin, yMin);
	}
	
	public int numAliens(){
		return aliens.size();
	}

	/**
	 * Advance autonomous nivel
	 */	
	public void advance(){
		//Mover proyectiles lanzados
		
		for (int i = 0; i < missiles.size();){
			// i only moves on when the projectile survives, because removeElementAt shifts the
			// next one into slot i.
			if(((Projectile) missiles.elementAt(i)).advance()){
				i++;
			} else{
				remove((Projectile)missiles.elementAt(i));
				missiles.removeElementAt(i);
			}
		}
		
		for (int i = 0; i < bombs.size();){
			if(((Projectile) bombs.elementAt(i)).advance()){
				i++;
			} else{
				remove((Projectile)bombs.elementAt(i));
				bombs.removeElementAt(i);
			}
		}
		
		AlienShip alien;
		
		//Mover naves alienas
		for (int i = 0; i < aliens.size(); i++){
			alien = (AlienShip) aliens.elementAt(i);
			// Each alien is steered toward the ship. Any alien inside the view window may drop a
			// bomb, and wrap keeps it within the world.
			alien.advance(ship.getRefPixelX(), ship.getRefPixelY(), widthCanvas, heightCanvas);
			if (isNearShip(alien)){
				bomb(alien);
			}
			wrap(alien);
		}
	}
	
	private boolean isNearShip(AlienShip alien){
		// The strict comparisons treat an alien whose reference pixel lies exactly on a view edge
		// as outside.
		if (alien.getRefPixelX() - currentX > 0
				&& alien.getRefPixelX() - currentX < widthCanvas
				&& alien.getRefPixelY() - currentY > 0
				&& alien.getRefPixelY() - currentY < heightCanvas){
			return true;
		}
		return false;
	}
	
	private void wrap(Sprite s){
		// A sprite leaving one edge of the world reappears at the opposite edge; for example, x =
		// -3 becomes SPACE_WIDTH minus its width.
		if (s.getX() < 0){
			s.setPosition(ResourceManager.SPACE_WIDTH - s.getWidth(), s.getY());
		}
		if (s.getX() > ResourceManager.SPACE_WIDTH - s.getWidth()){
			s.setPosition(0, s.getY());
		}
		if (s.getY() < 0){
			s.setPosition(s.getX(), ResourceManager.SPACE_HEIGHT - s.getHeight());
		}
		if (s.getY() > ResourceManager.SPACE_HEIGHT - s.getHeight()){
			s.setPosition(s.getX(), 0);
		}
	}
	
	/**
	 * Advance peori barko
	 * @param d
	 */
	public void advance(int d){
		// The ship and the view move one pixel together, so the ship keeps its place on screen.
		// The transform turns the image toward the new heading.
		direction = d;
		if (direction == UP){
			ship.setTransform(Sprite.TRANS_NONE);
			ship.move(0, -1);
			currentY--;
		} else if (direction == DOWN){
			ship.setTransform(Sprite.TRANS_ROT180);
			ship.move(0, 1);
			currentY++;
		} else if (direction == LEFT){
			ship.setTransform(Sprite.TRANS_ROT270);
			ship.move(-1, 0);
			currentX--;
		} else if (direction == RIGHT){
			ship.setTransform(Sprite.TRANS_ROT90);
			ship.move(1, 0);
			currentX++;
		}
		wrap();
	}
	
	/**
	 * Wrap general interno.
	 */
	private void wrap(){
		// When the view passes a world edge it jumps to the opposite side, and every sprite is
		// shifted by the same amount to keep its screen position. For example, currentX =
		// SPACE_WIDTH - widthCanvas + 1 gives moveX = -currentX and currentX = 0, so the ship
		// stays at the screen centre.
		int moveX = 0;
		int moveY = 0;
		
		if (currentX < 0){
			currentX = ResourceManager.SPACE_WIDTH - widthCanvas;
			moveX = currentX + 1;
		}
		if (currentY < 0){
			currentY = ResourceManager.SPACE_HEIGHT - heightCanvas;
			moveY = currentY + 1;
		}
		
		if (currentX > ResourceManager.SPACE_WIDTH - widthCanvas){
			moveX = -currentX;
			currentX = 0;
		}
		if (currentY > ResourceManager.SPACE_HEIGHT - heightCanvas){
			moveY = -currentY;
			currentY = 0;
		}
		
		ship.move(moveX, moveY);
		
		for (int i = 0; i < missiles.size(); i++){
			((Projectile) missiles.elementAt(i)).move(moveX, moveY);
		}
		
		for (int i = 0; i < bombs.size(); i++){
			((Projectile) bombs.elementAt(i)).move(moveX, moveY);
		}
		
		for (int i = 0; i < aliens.size(); i++){
			((AlienShip) aliens.elementAt(i)).move(moveX, moveY);
		}
	}
	
	/**
	 * Lanza proyectil peori barko
	 */
	public void fire(){
		// A sound failure is only logged, so the missile is still created.
		try{
			if(playSounds){
				photonSound.start();
			}
		} catch(Exception ex){
			System.out.println("Manager - error while playing photon sound");
		}
		
		try{
			Projectile missile = new Projectile(midlet.getResourceManager().getMissileImage(),
					ship.getRefPixelX(), ship.getRefPixelY(), direction);
			insert(missile, 1);
			missiles.addElement(missile);
		} catch (Exception ex){
			System.out.println("Manager - error creating a missile: " + ex);
		}
	}
	
	/**
	 * Lanza bomba peori eneimigo.
	 * @param alien
	 */
	private void bomb(AlienShip alien){
		// canBomb() controls how often an alien fires. The bomb starts at the alien and heads in
		// one of the four directions from getDirectionBomb().
		if (alien.canBomb()){
			try{
				if(playSounds && missileSound != null){
					missileSound.start();
				}
				
				Projectile bomb = new Projectile(midlet.getResourceManager().getBombImage(),
						alien.getRefPixelX(), alien.getRefPixelY(), getDirectionBomb(alien));
				insert(bomb, 1);
				bombs.addElement(bomb);
			} catch (Exception ex){
				System.out.println("Manager - error creating a bomb: " + ex);
			}
		}
	}
	
	/**
	 * Calcula la direccio de la bomba segun la posicion del barko del player
	 * @return
	 */
	private int getDirectionBomb(AlienShip alien){
		// The direction follows the axis with the larger distance, and ties go to the vertical.
		// For example, dx = 5 and dy = -8 gives UP, and dx = dy = 0 gives DOWN.
		int dx = ship.getRefPixelX() - alien.getRefPixelX();
		int dy = ship.getRefPixelY() - alien.getRefPixelY();
		
		if (dx >= 0 && dy >= 0){
			if (dx > dy) return RIGHT;
			else return DOWN;
		}
		if (dx >= 0 && dy < 0){
			if (dx > Math.abs(dy)) return RIGHT;
			else return UP;
		}
		if (dx < 0 && dy >= 0){
			if (Math.abs(dx) > dy) return LEFT;
			else return DOWN;
		}
		
		if (Math.abs(dx) > Math.abs(dy)) return LEFT;
		else return UP;
	}
	
	/**
	 * Actualiza datos del juego como scores
	 */
	public int updateScore(){
		// Retorna los puntos ganados
		int score = 0;
		Projectile m;
		AlienShip a;
		boolean collision;
		// Each missile can destroy at most one alien, worth 10 points. After a hit, i is not
		// advanced, because the next missile has shifted into that slot.
		for(int i=0; i<missiles.size();){
			m = (Projectile) missiles.elementAt(i);
			collision = false;
			for(int j=0; j<aliens.size() && !collision; j++){
				a = (AlienShip) aliens.elementAt(j);
				if(m.collidesWith(a, true)){
					score += 10;
					collision = true;
					remove(m);
					remove(a);
					missiles.removeElementAt(i);
					aliens.removeElementAt(j);
					
					//TODO Playsound explosion
				}
			}
			if (!collision) i++;
		}
		
		return score;
	}
	
	/**
	 * Actualiza datos del juego como vidas
	 */
	public boolean updateLives(){
		// Reports at most one hit per call, checking alien contact before bombs. SSCanvas calls
		// this only while the shield is inactive, so aliens touching a shielded ship stay in play.
		boolean killed = false;
		AlienShip a;
		for (int i = 0; i < aliens.size() && !killed; i++){
			a = (AlienShip) aliens.elementAt(i);
			if(ship.collidesWith(a, true)){
				try{
					if (playSounds){
						explosionSound.start();
					}
				} catch(Exception ex){
					System.out.println("Manager - error playing explosion sound");
				}
				if (vibrate){
					boolean v = Display.getDisplay(midlet).vibrate(VIBRATION_TIME);
					System.out.println("v: " + v);
				}
				remove(a);
				aliens.removeElementAt(i);
				killed = true;
			}
		}
		// Bug: Si hay dos o mas colisiones simultaneas, solo detecta una
		// sola de ellas. Por tanto "killed" solo sera true una vez.
		if (!killed){
			Projectile b;
			for (int i = 0; i < bombs.size() && !killed; i++){
				b = (Projectile) bombs.elementAt(i);
				if(ship.collidesWith(b, true)){
					try{
						if (playSounds){
							explosionSound.start();
						}
					} catch(Exception ex){
						System.out.println("Manager - error playing explosion sound");
					}
					if (vibrate){
						boolean v = Display.getDisplay(midlet).vibrate(VIBRATION_TIME);
						System.out.println("v: " + v);
					}
					remove(b);
					bombs.removeElementAt(i);
					killed = true;
				}
			}
		}
		return killed;
	}
	
	public void insertGetReady(){
		// Inserted at index 0 so it is drawn above the ship, centred on it.
		getReady.setRefPixelPosition(ship.getRefPixelX(), ship.getRefPixelY());
		insert(getReady, 0);
	}
	
	public void removeGetReady(){
		remove(getReady);
	}
	
	public void gameOver(int score){
		// Maneja si se gano un new record o un top10,
		// inserta el texto GameOver. Actualiza el record list si es el caso.
		if (score > records[records.length - 1]){
			if (score > records[0]){
				newRecord.setRefPixelPosition(ship.getRefPixelX(), ship.getRefPixelY() + heightCanvas / 4);
				insert(newRecord, 0);
			} else{
				top10.setRefPixelPosition(ship.getRefPixelX(), ship.getRefPixelY() + heightCanvas / 4);
				insert(top10, 0);
			}
			updateRecords(score);
		}
		gameOver.setRefPixelPosition(ship.getRefPixelX(), ship.getRefPixelY());
		insert(gameOver, 0);
	}
	
	private void updateRecords(int newRecordVal){
		int i;
		// Entries below the new score shift down one slot, and the old tenth is dropped. For
		// example, inserting 70 into 100, 80, 60 moves 60 down and stores 70 at index 2.
		for (i = records.length - 2; i >= 0 && newRecordVal > records[i]; i--){
			records[i + 1] = records[i];
		}
		records[i + 1] = newRecordVal;
		
		try {
			// The store is deleted and rebuilt so it holds exactly the ten array entries in order.
			// A failed delete, such as for a missing store, is only logged.
			RecordStore.deleteRecordStore(SpaceShooter.recordsName);
		} catch(Exception ex){
			System.out.println("Manager - error deleting records file: " + ex);
		}
		
		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore(SpaceShooter.recordsName, true);
			byte[] bytes;
			for (i= 0; i < records.length; i++){
				bytes = Util.int2Byte(records[i]);
				rs.addRecord(bytes, 0, bytes.length);
			}
			rs.closeRecordStore();
		} catch(Exception ex){
			System.out.println("Manager - error writing records file: " + ex);
			if (rs != null){
				try{
					rs.closeRecordStore();
				} catch(Exception e){
					System.out.println("Manager - error closing records file: " + e);
				}
			}
		}
	}
}
