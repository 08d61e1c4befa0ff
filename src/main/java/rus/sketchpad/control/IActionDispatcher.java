package rus.sketchpad.control;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;

import javax.swing.KeyStroke;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.helpers.animation.ApplicationTimer;

/**
 * Mendzher, dozhdivshis' soobschenija, relaet na kontrollery.
 * Otpravljaet soobschenija tekushhej sostojanju pol'zovatelja.
 */
public interface IActionDispatcher {
  /**
   * Poluchaet referenciju na global'noj prilozhenie.
   */
  IApplicationGlobal getApplication();

  /**
   * Ustanavlivaet global'noj prilozhenie.
   */
  void setApplication(IApplicationGlobal application);

  /**
   * Each AbstractUserActionController passes itself here when it is executed.
   */
  IUserActionListener setUserActionListener(IUserActionListener l);

  IUserActionListener peekUserActionListener();

  MouseListener getMouseListener();
  MouseMotionListener getMouseMotionListener();
  MouseWheelListener getMouseWheelListener();

  KeyListener getKeyListener();

  WindowListener getWindowListener();

  /**
   * Vkljuchaet ili otkljuchaet podavlenie vyzovov kontrollerov.
   */
  void setSuppressControllerInvocations(boolean sup);
  /**
   * enableActions sets this to true after it disables every enabled command, and back to false
   * before it enables them again.
   */
  boolean isControllerInvocationSuppressed();

  void setHonorUnbindRequests(boolean honor);

  /**
   * Privjazyvaet klavishu k kontrolleru.
   */
  void bindKeypress(KeyStroke stroke, String ctlID);

  /**
   * Otvjazyvaet klavishu.
   */
  void unbindKeypress(KeyStroke stroke);

  void doneBinding();

  /**
   * Sbrasyvaet uzhe privjazannye klyuchki.
   */
  void resetKeybindings();

  /**
   * Vyzyvaet kontroller dejstvija.
   */
  boolean invokeActionController(ActionControllerEvent e);
  boolean invokeActionController(String ctlID);

  /**
   * Podskazka pri zavershenii postroenija.
   */
  public static class ConstructionCompletionHint {
    /**
     * The constructor is private, so these are the only two instances and hints can be compared
     * with ==.
     */
    public final static ConstructionCompletionHint PIN_ME = new ConstructionCompletionHint();
    public final static ConstructionCompletionHint UNPIN_ME = new ConstructionCompletionHint();
    private ConstructionCompletionHint() {}
  }

  /**
   * Soobschaet, chto tekushhij sozdannyj zakonchena.
   */
  void constructionComplete(ConstructionCompletionHint hint);

  /**
   * Soobschaet, chto tekushhij sozdannyj otmenjaetsja.
   */
  void constructionCanceled();

  void setActionControllerPinned(boolean pinned);

  /**
   * Dobavljaet kontroller.
   */
  void addActionController(IActionController c);

  /**
   * Zanovo privjazyvaet vse kontrollery.
   */
  void rebindControllers();

  ApplicationTimer getTimer();

  //-------------------------------------------------------------------------
  // UserActionListener

  void pushUserActionListener(IUserActionListener listener);
  IUserActionListener popUserActionListener();


}
