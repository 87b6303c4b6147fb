import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite of the PNG at path. Frame 0 shows the whole image as its one frame; a frame above 0
 * means the image is a row of square frames as high as the image, shown at that frame.
 */
public final class FrameSprite extends Sprite {

	public FrameSprite(String path, int frame) {
		this(loadImage(path), frame);
	}

	private FrameSprite(Image image, int frame) {
		super(image, frame == 0 ? image.getWidth() : image.getHeight(), image.getHeight());
		setFrame(frame);
	}

	/**
	 * A missing image throws an unchecked exception, so callers may keep the previous picture.
	 */
	private static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new IllegalArgumentException(path);
		}
	}
}
