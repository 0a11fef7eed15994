/*
 * Steps lowercase hex color strings digit by digit: run moves the stored color one unit per digit
 * toward the target given to setGoto, and claro_oscuro shifts every digit of a given string a
 * chosen number of units. Both use nextMap and prevMap, which stop at f and 0, and hexValues for
 * comparing digits. Callers set the color and the target first, then call run repeatedly until
 * hecho reports true.
 */
package alnezo.blockkoala;

import java.util.HashMap;

public class Colores {
	private String color;
	private boolean done = false;
	public String gotoc;
	/**
	 * Maps each lowercase hex digit to its decimal value as text, so esMayor and esMenor can
	 * compare digits numerically; uppercase or other characters have no entry.
	 */
	private HashMap<String, String> hexValues = new HashMap<String, String>();
	
	private HashMap<String, String> nextMap;
	private HashMap<String, String> prevMap;
	
	public Colores() {
		hexValues.put("0", "0");
		hexValues.put("1", "1");
		hexValues.put("2", "2");
		hexValues.put("3", "3");
		hexValues.put("4", "4");
		hexValues.put("5", "5");
		hexValues.put("6", "6");
		hexValues.put("7", "7");
		hexValues.put("8", "8");
		hexValues.put("9", "9");
		hexValues.put("a", "10");
		hexValues.put("b", "11");
		hexValues.put("c", "12");
		hexValues.put("d", "13");
		hexValues.put("e", "14");
		hexValues.put("f", "15");
		
		nextMap = new HashMap<String, String>();
		nextMap.put("0", "1");
		nextMap.put("1", "2");
		nextMap.put("2", "3");
		nextMap.put("3", "4");
		nextMap.put("4", "5");
		nextMap.put("5", "6");
		nextMap.put("6", "7");
		nextMap.put("7", "8");
		nextMap.put("8", "9");
		nextMap.put("9", "a");
		nextMap.put("a", "b");
		nextMap.put("b", "c");
		nextMap.put("c", "d");
		nextMap.put("d", "e");
		nextMap.put("e", "f");
		nextMap.put("f", "f");
		
		prevMap = new HashMap<String, String>();
		prevMap.put("0", "0");
		prevMap.put("1", "0");
		prevMap.put("2", "1");
		prevMap.put("3", "2");
		prevMap.put("4", "3");
		prevMap.put("5", "4");
		prevMap.put("6", "5");
		prevMap.put("7", "6");
		prevMap.put("8", "7");
		prevMap.put("9", "8");
		prevMap.put("a", "9");
		prevMap.put("b", "a");
		prevMap.put("c", "b");
		prevMap.put("d", "c");
		prevMap.put("e", "d");
		prevMap.put("f", "e");
	
	}
	
	public void setColor(String c) {
		color = c;
	}
	
	public void setGoto(String c) {
		gotoc = c;
	}
	
	public String next(String c) {
		return nextMap.get(c);
	}
	
	public String prev(String c) {
		return prevMap.get(c);
	}
	
	public boolean esMayor(String c1, String c2) {
		if (Integer.parseInt(hexValues.get(c1)) > Integer.parseInt(hexValues.get(c2))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean esMenor(String c1, String c2) {
		if (Integer.parseInt(hexValues.get(c1)) < Integer.parseInt(hexValues.get(c2))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * The target must be at least as long as color, and both must use only keys of hexValues, or
	 * parseInt gets null and throws. For example, color "0f" with target "2a" gives "1e", then
	 * "2d". done only turns true on a call made after the color already equals the target, so one
	 * extra call is needed before hecho reports true.
	 */
	public String run() {
		String salida = "";
		if (!color.equals(gotoc)) {
			done = false;
			for(int ii = 0;ii < color.length();ii++) {
				if (esMayor(String.valueOf(color.charAt(ii)),String.valueOf(gotoc.charAt(ii)))) {
					salida += prev(String.valueOf(color.charAt(ii)));
				}
				else if (esMenor(String.valueOf(color.charAt(ii)),String.valueOf(gotoc.charAt(ii)))) {
					salida += next(String.valueOf(color.charAt(ii)));
				}
				else {
					salida += gotoc.charAt(ii);
				}
			}
			color = salida;
		}
		else {
			done = true;
			salida = color;
		}
		return salida;
	}
	
	/**
	 * Each pass applies next or prev to every digit of the previous pass's result; for example,
	 * "e3" with 3 gives "f6" because f stays f. With cuanto 0 no pass runs and the empty aux is
	 * returned.
	 */
	public String claro_oscuro(String c, int cuanto) {
		String aux = "";
		if (cuanto > 0) {
			for(int ii = 0;ii<cuanto;ii++) {
					aux="";
					for(int jj = 0;jj < c.length();jj++) {
						aux+= next(String.valueOf(c.charAt(jj)));
					}
					c = aux;
				}
		}
		else if (cuanto < 0) {
			for(int ii = 0;ii < (cuanto*-1);ii++) {
				aux="";
				for(int jj = 0;jj < c.length();jj++) {
					aux+= prev(String.valueOf(c.charAt(jj)));
				}
				c = aux;
			}
		}
		
		return aux;
	}
	
	public boolean hecho() {
		return done;
	}
}
