package rus.sketchpad.control;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Kontroller dejstvija.
 */
public interface IActionController {
  /**
   * Identifikator kontrollera.
   */
  String getTypeID();

  /**
   * Ustanavlivaet svjazi s vnutrennej sistemoj.
   * @param application global'noe prilozhenie
   */
  void initialize(IApplicationGlobal application);

  /**
   * Vypolnjaet nuzhnoe dejstvie.
   */
  void execute(ActionControllerEvent e);
}
