package rus.sketchpad.control;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Sluschaet dejstvija vremennogo selektora.
 */
public interface IUserActionListener extends MouseListener, MouseMotionListener, KeyListener, MouseWheelListener {

  /** Dejstvie otmeneno. */
  void operationCancelled();

  /** Poterja fokusa. */
  void focusLost();
}
