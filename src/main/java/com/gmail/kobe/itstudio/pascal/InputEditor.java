/*
 * An EditText the calculator edits through its own methods, keeping a String copy of the text in
 * buffer. Most edits read the live selection first, since a touch may have moved it, then rebuild
 * buffer, write it with setText and put the cursor back with setSelection. add inserts or
 * overwrites according to Main.insert, passing text through replaceChar. buffer is null until
 * clear or setBuffer runs.
 */
package com.gmail.kobe.itstudio.pascal;

import android.content.Context;
import android.widget.EditText;

import java.util.Locale;

//入力を支援するクラス
class InputEditor extends EditText {

	private String buffer;
	private int cursor;

	/**
	 * Any default locale other than Japan is replaced by US for the whole process.
	 */
	InputEditor(Context ctx) { //コンストラクタ
		super(ctx);
		//Locale変更の対応
		if (!Locale.getDefault().equals(Locale.JAPAN)) Locale.setDefault(Locale.US);
	}
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
	//ゲッター、セッター
	protected String getBuffer() { return buffer; }
	/**
	 * Reads the widget's selection, not the cursor field.
	 */
	protected int getCursor() { return getSelectionStart(); }
	protected void setBuffer(String buff) { buffer = buff; }
	protected void setCursor(int n) { cursor = n; setSelection(n); }
	protected void clear() {
		buffer ="";
		cursor = 0;
		setHint("");
		setText(buffer);
		setCursorVisible(true);
		setSelection(cursor);
	}
	
	protected static String replaceChar(String s) { //文字列 s 中の文字置換
		// - / + − ( ) → # ∕ Ä Å Â Ã に置換
  		return s.replace("-", "#").replace("/", "\u2215").replace("+", "\u00C4").
  			replace("\u2212", "\u00C5").replace("(", "\u00C2").replace(")","\u00C3");
      	}
	
	protected void delete() {
		cursor = getSelectionStart(); // 予備措置        
        if (cursor < length()) {
            buffer = buffer.substring(0, cursor) + buffer.substring(cursor + 1);
            setText(buffer);
            setSelection(cursor);
            cursor = getSelectionStart();
        }
	}
		
	protected void backspace() {
		cursor = getSelectionStart(); // 予備措置
 		if (cursor > 0) {
			// When the cursor is not at the end, the character before it is cut from buffer: "123"
			// with the cursor at 2 becomes "13" with the cursor at 1. At the end, the widget text
			// is reread and its last character dropped.
			if (cursor <= length() - 1) {
				buffer = buffer.substring(0, cursor-1) + buffer.substring(cursor);
			} else {
				buffer = this.getText().toString();
				buffer = buffer.substring(0, cursor-1);
			}
			setText(buffer);
			setSelection(cursor - 1);
			cursor = getSelectionStart();
		}
	}
	protected void moveLeft() {
		if (getSelectionStart() > 0) {
 			this.setSelection(getSelectionStart() - 1);
			cursor = getSelectionStart();
		}
	}
	protected void moveLeft(int n) {
		if (getSelectionStart() >= n) {
 			this.setSelection(getSelectionStart() - n);
			cursor = getSelectionStart();
		}
	}
	protected void moveRight() {
		if (getSelectionStart() < length()) {
 			this.setSelection(getSelectionStart() + 1);
			cursor = getSelectionStart();
		}
	}
	protected void newline(){
		setSelection(length());
		append("\n");
		buffer = buffer + "\n";
		cursor  = getSelectionStart();
	}
	/**
	 * Removes the last ")" wherever it is and moves the cursor to the end.
	 */
	protected void removeBracketR(){
		// With no ")" in the buffer pos is -1 and nothing is removed.
		int pos = buffer.lastIndexOf(")");
		if (pos < 0) return;
		buffer = buffer.substring(0, pos) + buffer.substring(pos+1);
		setText(buffer);
		setSelection(buffer.length());
		cursor  = getSelectionStart();
	}
	protected void add(String s) {
		cursor = getSelectionStart(); // 予備的コード
		if (Main.insert) { //挿入モード
			if (cursor == length()) {
				this.append(replaceChar(s));
				buffer = this.getText().toString();
			} else {
				buffer = buffer.substring(0, cursor) + replaceChar(s) + buffer.substring(cursor);
				setText(buffer);
				// replaceChar swaps one character for one, so s.length() is also the length
				// inserted.
				setSelection(cursor + s.length());			
			}
		} else { //上書きモード
			if (cursor == length()) {
				this.append(replaceChar(s));
				buffer = this.getText().toString();
			} else {
				// Overwrite replaces s.length() characters: "12345" with the cursor at 1 and s
				// "ab" gives "1ab45"; when s reaches past the end, the rest is dropped.
				if ( s.length() >= buffer.substring(cursor).length() ) {
					buffer = buffer.substring(0, cursor) + replaceChar(s);
				} else {
					buffer = buffer.substring(0, cursor) + replaceChar(s) + buffer.substring(cursor + s.length());
				}
				setText(buffer);
				setSelection(cursor + s.length());	
			}
		}
		cursor = getSelectionStart();
	}
 }
