/*
 * Ties the MIDlet lifecycle to one game canvas: start shows it, pause reloads menu images and sets
 * its mode to 0, destroy saves the game.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application's MIDlet; shows the game canvas.
 */
public final class Midlet extends MIDlet
{

	public final ShooterCanvas canvas;

	private final Display display;


	public Midlet()
	{
		display = Display.getDisplay(this);
		canvas = new ShooterCanvas(this);
	}


	public final void startApp()
	{
		display.setCurrent(canvas);
	}


	public final void pauseApp()
	{
		canvas.loadMenuImages();
		canvas.mode = 0;
	}


	public final void destroyApp(boolean unconditional)
	{
		// Saving must come before notifyDestroyed, which ends the MIDlet.
		canvas.saveGame();
		notifyDestroyed();
	}

}
