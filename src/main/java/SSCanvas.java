import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game screen running a loop on its own thread; command1 and command2 pick the labels and actions
 * of the left and right soft keys.
 */
public class SSCanvas extends GameCanvas implements Alertable, GameScreen, Runnable{
	private static final int START = 0;
	private static final int RESTART = 1;
	private static final int PAUSE = 2;
	
	private static final int QUIT = 0;
	private static final int EXIT = 1;
	
	private SpaceShooter midlet;
	private int command1, command2, widthCanvas, heightCanvas;
	private Thread game = null;
	
	private SSManager manager = null;
	
	private int score, lives, level, levelWidth, livesWidth, alienWidth;
	
	private Font font;
	private boolean pause, systemPause, starting;
	private Shield shield;
	private int answerAlert;
	
	public SSCanvas(SpaceShooter m){
		// Passing false keeps key events delivered to keyPressed, which the soft keys rely on,
		// while getKeyStates still polls the game keys.
		super(false);
		midlet = m;
		setFullScreenMode(true);
		command1 = PAUSE;// TODO Internationalize
		command2 = QUIT;// TODO Internationalize
		widthCanvas = getWidth();
		heightCanvas = getHeight();
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		getGraphics().setFont(font);
		levelWidth = font.stringWidth("L: 00");
		livesWidth = font.stringWidth("S: 00");
		alienWidth = font.stringWidth("A: 000");
		// level is still 0 here, so this shield only fills the status bar until startGame builds
		// one for level 1.
		shield = Shield.getShield(level, 2, 2, widthCanvas / 10, font.getHeight() - 4);
	}
	
	private void startGame(){
		score = 0;
		lives = 3;
		pause = false;
		systemPause = false;
		answerAlert = -1;	// Sin respuesta del alert
		level = 1;
		command1 = PAUSE;
		command2 = QUIT;
		shield = Shield.getShield(level, 2, 2, widthCanvas / 10, font.getHeight() - 4);
		
		if (manager == null){
			// The manager's view starts one font height down and is two font heights shorter,
			// leaving the top band for status and the bottom band for the soft key labels.
			manager = new SSManager(midlet, level, 0, font.getHeight(), widthCanvas, heightCanvas - (font.getHeight() * 2));
		} else{
			manager.initLevel(level);
		}
		
		starting = true;
		
		// A new thread is started on every call; run keeps looping only while game is non-null, so
		// stop must clear game before this can begin a fresh loop.
		game = new Thread(this);
		game.start();
	}
	
	private void nextLevel(){
		// Both resumes clear any pending pause, so the next level never starts frozen.
		requestUserResume();
		requestSystemResume();
		answerAlert = -1;
		level++;
		lives++;
		starting = true;
		shield = Shield.getShield(level, 2, 2, widthCanvas / 10, font.getHeight() - 4);
		manager.initLevel(level);
	}
	
	public void run(){
		long tiempo = 0, tiempoGetReady = 0;
		boolean getReadyOn = false;
		Graphics g = getGraphics();
		while (game != null){
			tiempo = System.currentTimeMillis();
			drawStatus(g);// Dibuja scores
			drawCommands(g);// Dibuja comandos di texto
			
			if (starting){
				if (!getReadyOn){
					getReadyOn = true;
					tiempoGetReady = tiempo;
					manager.insertGetReady();
					manager.pinta(g);
					flushGraphics();
				} else{
					// The get-ready sprite stays on screen for at least 2000 ms before play
					// begins.
					if (System.currentTimeMillis() - tiempoGetReady >= 2000){
						starting = false;
						getReadyOn = false;
						manager.removeGetReady();
					}
				}
				
				// Keys read here are discarded so presses made during get-ready do not move or
				// fire once play starts.
				getKeyStates();	// Vacia el buffer de teclas
				// Skipping flush and sleep means this branch loops without any delay for the two
				// seconds.
				continue;
			} else{
				synchronized (this){
					// User pause and system pause are waited on separately; either flag left set
					// blocks the loop, and only the matching resume call notifies; a yes to the
					// quit question lifts the user pause as well.
					while (pause){
						try{
							wait();
						} catch(Exception ex){
							
						}
					}
				}
				
				synchronized (this){
					while (systemPause){
						try{
							wait();
						} catch(Exception ex){
							
						}
					}
				}
				
				manager.advance();	// Actualiza la pos. de naves y proyectiles
				checkGameInput();	// Revisa las teclas
				manager.pinta(g);	// Pinta naves y proyectiles
				
				// Actualizar datos
				score += manager.updateScore();
				// While the shield is active, updateLives is not called at all, so colliding
				// aliens and bombs are not removed and cost no life.
				if (!shield.isActive() && manager.updateLives()){
					lives--;
				}
				
				// The game ends only below zero, so a player with 0 lives is still playing.
				if (lives < 0){
					game = null;
					manager.gameOver(score);
					manager.pinta(g);
					command1 = RESTART;
					command2 = EXIT;
					drawCommands(g);
				}
				
				if (manager.numAliens() == 0){
					nextLevel();
				}
			}
			
			flushGraphics();
			
			try{
				Thread.sleep(getWaitTime(tiempo));
			} catch(Exception ex){
			
			}
			
			// Respuesta afirmativa al alert de salida
			if (answerAlert == 1){
				exit();
			}
		}
	}
	
	private void drawStatus(Graphics g){
		int offset = 0;
		g.setColor(255, 255, 255);
		// The status band is cleared every frame before the shield and texts are drawn over it.
		g.fillRect(0, 0, widthCanvas, font.getHeight() * 2);
		
		if (shield.isRunning()){
			shield.pinta(g);
			offset = shield.getWidth();
		}
		
		g.setColor(0, 0, 0);
		g.setFont(font);
		
		// Each field starts after the previous one's reserved width, measured from a two or three
		// digit sample, so larger values can overlap the next field.
		offset += 10;
		g.drawString("L: " + level, offset, 0, Graphics.LEFT | Graphics.TOP);
		offset += levelWidth;
		g.drawString("S: " + lives, offset, 0, Graphics.LEFT | Graphics.TOP);
		offset += livesWidth;
		g.drawString("A: " + manager.numAliens(), offset, 0, Graphics.LEFT | Graphics.TOP);
		offset += alienWidth;
		g.drawString("P: " + score, offset, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	private void drawCommands(Graphics g){
		g.setFont(font);
		g.setColor(0, 0, 255);
		g.fillRect(0, heightCanvas - font.getHeight(), widthCanvas, font.getHeight());
		g.setColor(255, 255, 255);		
		String cmd = new String();
		if (command1 == START){
			cmd = "Start";
		} else if (command1 == RESTART){
			cmd = "Restart";
		} else if (command1 == PAUSE){
			cmd = "Pause";
		}
		g.drawString(cmd, widthCanvas / 16, heightCanvas
				- font.getHeight(), Graphics.TOP
				| Graphics.LEFT);
		if (command2 == QUIT){
			cmd = "Quit";
		} else if (command2 == EXIT){
			cmd = "Main Menu";
		}
		g.drawString(cmd, widthCanvas * 15 /16,
				heightCanvas - font.getHeight(), Graphics.TOP
				| Graphics.RIGHT);
	}
	
	private void checkGameInput(){
		int keyState = getKeyStates();
		
		// Only one action is taken per frame, in this order of priority, so moving while holding
		// fire never fires.
		if ((keyState & LEFT_PRESSED) != 0) {
			manager.advance(SSManager.LEFT);
		} else if ((keyState & RIGHT_PRESSED) != 0) {
			manager.advance(SSManager.RIGHT);
        } else if ((keyState & UP_PRESSED) != 0) {
            manager.advance(SSManager.UP);
        } else if ((keyState & DOWN_PRESSED) != 0) {
            manager.advance(SSManager.DOWN);
        } else if ((keyState & FIRE_PRESSED) != 0) {
            manager.fire();
        } else if ((keyState & GAME_A_PRESSED) != 0) {
        	shield.start();
        } else if (keyState == GAME_A_PRESSED) {
        	shield.start();
        }
	}
	
	/*
	 * Method to capture the soft keys
	 */
	protected void keyPressed(int keyCode) {
		// -6 and -7 are the soft key codes compared here; the key name is checked as well for
		// devices that report other codes.
		if (keyCode == -6 || getKeyName(keyCode).equalsIgnoreCase("soft1")){
			if (command1 == START){
				command1 = PAUSE;
				requestUserResume();
			} else if (command1 == RESTART){
				command1 = PAUSE;
				startGame();
			} else if (command1 == PAUSE){
				// While paused, the left key shows Start and resumes on the next press.
				command1 = START;
				requestUserPause();
			}
		} else if (keyCode == -7 || getKeyName(keyCode).equalsIgnoreCase("soft2")){
			if (command2 == QUIT){
				midlet.showConfirmationAlert(this, "Quit the game?"); //TODO Interzionalizar
			} else if (command2 == EXIT){
				exit();
			}
		}
	}
	
	private long getWaitTime(long time){
		// Aims at a 10 ms frame; a frame taking 10 ms or more still sleeps 1 ms.
		long WAIT_TIME = 10;
		long valor = 1;
		long diferencia = System.currentTimeMillis() - time;
		if(diferencia < WAIT_TIME){
			valor = WAIT_TIME - diferencia;
		}
		return valor;
	}
	
	private synchronized void requestUserPause(){
		pause = true;
	}
	
	private synchronized void requestSystemPause(){
		systemPause = true;
	}
	
	private synchronized void requestUserResume(){
		pause = false;
		// Wakes the game thread blocked in wait in run.
		notify();
	}
	
	private synchronized void requestSystemResume(){
		systemPause = false;
		notify();
	}
	
	private void exit(){
		stop();
		midlet.mainMenu();
	}

	public void notifyAlert(int answer) {
		answerAlert = answer;
		// A yes also lifts a user pause, so the loop reaches the exit check.
		if (answer == 1){
			requestUserResume();
		}
	}

	public Displayable getDisplayable() {
		return this;
	}

	public void pause() {
		requestSystemPause();
	}

	/**
	 * Starts a new game unless the game-over screen is up; otherwise only lifts a system pause set
	 * by pause().
	 */
	public void start() throws Exception {
		if (game == null && command1 != RESTART){
			startGame();
		} else{
			requestSystemResume();
		}
	}
	
	public void stop(){
		game = null;
		command1 = PAUSE;
	}

}
