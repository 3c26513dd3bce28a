package org.ralsarix.util;

/**
 * Eine abstrakte Klasse für einen Menüpunkt.
 */
public abstract class AbstractAction{

	/**
	 * Die Bezeichnung des Menüpunkts.
	 */
	private String caption;
	/**
	 * Die Kurzbeschreibung des Menüpunkts, wird als Tooltip angezeigt.
	 */
	private String description;

	/**
	 * Der gesetzte Accessor, also das Zeichen, welches in der Caption als Zeichen für ein Alt+-Tastenkürzel
	 * unterstrichen wird.
	 */
	private char accessor;
	/**
	 * Das gesetzte Zeichen des Tastenkürzels.
	 */
	private char accelerator;
	
	
	/**
	 * Gibt an, ob Shift gedrückt sein muss.
	 */
	private boolean accelerator_shift;
	
	/**
	 * Gibt an, ob Ctrl gedrückt sein muss.
	 */
	private boolean accelerator_ctrl;
		
	/**
	 * Gibt an, ob der linke Alt gedrückt sein muss.
	 */
	private boolean accelerator_alt;
	
	/**
	 * Gibt an, ob der rechte Alt(Gr) gedrückt sein muss.
	 */
	private boolean accelerator_altgr;
	

	/**
	 * Gibt die Bezeichnung des Menüpunkts zurück.
	 * 
	 * @return Die Bezeichnung des Menüpunkts.
	 */
	public String getCaption() {
		// The caption, the description and all shortcut settings start unset; nothing here assigns
		// a default, so the caption is null until setCaption is called.
		return caption;
	}

	/**
	 * Setzt die Bezeichnung des Menüpunkts.
	 * 
	 * @param caption
	 *            Die Bezeichnung des Menüpunkts.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Gibt die Kurzbeschreibung des Menüpunkts zurück.
	 * 
	 * @return Die Kurzbeschreibung des Menüpunkts.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Setzt die Kurzbeschreibung des Menüpunkts.
	 * 
	 * @param description
	 *            Die Kurzbeschreibung des Menüpunkts.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gibt das Zeichen, welches in der Caption als Zeichen für ein Alt+-Tastenkürzel unterstrichen wird, zurück.
	 * 
	 * @return Das Zeichen, welches in der Caption als Zeichen für ein Alt+-Tastenkürzel unterstrichen wird.
	 */
	public char getAccessor() {
		return accessor;
	}

	/**
	 * Setzt das Zeichen, welches in der Caption als Zeichen für ein Alt+-Tastenkürzel unterstrichen wird.
	 * 
	 * @param accessor
	 *            Das Zeichen, welches in der Caption als Zeichen für ein Alt+-Tastenkürzel unterstrichen wird.
	 */
	public void setAccessor(char accessor) {
		// No check is made that the character actually occurs in the caption.
		this.accessor = accessor;
	}

	/**
	 * Gibt das gesetzte Zeichen des Tastenkürzels zurück.
	 * 
	 * @return Das gesetzte Zeichen des Tastenkürzels.
	 */
	public char getAccelerator() {
		// The accelerator is a separate key from the accessor and is combined with the modifier
		// flags below. Each flag is read on its own, so Ctrl+Shift needs both flags set.
		return accelerator;
	}

	/**
	 * Setzt das gesetzte Zeichen des Tastenkürzels.
	 * 
	 * @param accelerator
	 *            Das gesetzte Zeichen des Tastenkürzels.
	 */
	public void setAccelerator(char accelerator) {
		this.accelerator = accelerator;
	}

	/**
	 * Die Methode, die ausgeführt werden soll, wenn auf den Menüpunkt geklickt wird.
	 */
	public abstract void perform();
	
	
	

	/**
	 * Gibt zurück, ob Shift gedrückt sein muss.
	 * 
	 * @return true wenn Shift gedrückt sein muss
	 */
	public boolean isAccelerator_shift() {
		// All modifier flags start as false, so a new action requires no modifier key.
		return accelerator_shift;
	}

	/**
	 * Gibt an, ob Shift gedrückt sein muss.
	 * 
	 * @param accelerator_shift gibt an, ob Shift gedrückt sein muss
	 */
	public void setAccelerator_shift(boolean accelerator_shift) {
		this.accelerator_shift = accelerator_shift;
	}

	/**
	 * Gibt zurück, ob Ctrl gedrückt sein muss.
	 * 
	 * @return true wenn Ctrl gedrückt sein muss
	 */
	public boolean isAccelerator_ctrl() {
		return accelerator_ctrl;
	}

	/**
	 * Setzt ob Ctrl gedrückt sein muss.
	 * @param accelerator_ctrl true wenn Ctrl gedrückt sein muss
	 */
	public void setAccelerator_ctrl(boolean accelerator_ctrl) {
		this.accelerator_ctrl = accelerator_ctrl;
	}

	/**
	 * Gibt zurück, ob der linke Alt gedrückt sein muss.
	 * 
	 * @return true wenn der linke Alt gedrückt sein muss
	 */
	public boolean isAccelerator_alt() {
		// Left Alt and AltGr are separate flags, and setting one does not imply the other.
		return accelerator_alt;
	}

	/**
	 * Setzt, ob der linken Alt gedrückt sein muss.
	 * @param accelerator_alt true wenn der linken Alt gedrückt sein muss
	 */
	public void setAccelerator_alt(boolean accelerator_alt) {
		this.accelerator_alt = accelerator_alt;
	}

	/**
	 * Gibt zurück, ob der rechte Alt (Gr) gedrückt sein muss.
	 * 
	 * @return true wenn der rechte Alt (Gr) gedrückt sein muss
	 */
	public boolean isAccelerator_altgr() {
		return accelerator_altgr;
	}

	/**
	 * Setzt, ob der rechte Alt (Gr) gedrückt sein muss.
	 * @param accelerator_altgr true wenn der rechte Alt (Gr) gedrückt sein muss
	 */
	public void setAccelerator_altgr(boolean accelerator_altgr) {
		this.accelerator_altgr = accelerator_altgr;
	}
}
