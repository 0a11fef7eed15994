/*
 * Looks up one six-digit hex colour string from ten hard-coded palettes of ten entries each; every
 * palette starts with "000000".
 */
package alnezo.blockkoala;

public class listacolor {
    /**
     * The first argument picks the palette and the second the entry, and both must be 0–9 or the
     * array access throws ArrayIndexOutOfBoundsException. For example, getColor(2, 0) returns
     * "000000". The arrays are rebuilt on every call.
     */
    static String getColor(int lista, int index){
		String[] lista0 = {"000000","ff3333","ff6600","ffdd00","fabada","aacc00","00bbda","087490","eeeeee","aa6688"};
		String[] lista1 = {"000000","5ec0cc","ffa6c0","ffffff","7a8b8b","fc5e32","8b658b","cc2a41","ffd700","424254"};
        String[] lista2 = {"000000","774f38","e08e79","f1d4af","c5e0dc","a8dba8","79bda8","3b8686","0b486b","999999"};
		String[] lista3 = {"000000","66cd00","00cd66","eee5de","b3ee3a","6e8b3d","cdc673","c1cdc1","7fffd4","528b8b"};
		String[] lista4 = {"000000","354d69","6a6a7c","57abff","b0cef4","ffa500","ffdf36","cccccc","ff6a6a","cd96cd"};
		String[] lista5 = {"000000","ffc125","ff8c25","ff8c70","b13540","ff1f22","ff82ab","b89cfb","700045","a192a1"};
		String[] lista6 = {"000000","ffe4e1","668184","423c3f","1c5985","df5985","522a01","527a01","e0b831","b89867"};
		String[] lista7 = {"000000","476798","2e9bdd","859bdd","13fdbb","ec0244","6f0244","d3d5d3","2c2a2c","adb639"};
		String[] lista8 = {"000000","eed2ee","cf4296","ed6464","ffaa54","ffcc33","fceaa8","adc297","aca924","572e00"};
        String[] lista9 = {"000000","664461","664472","664483","664494","6644a5","6644b6","6644c7","6644d8","6644e9"};
		String[][] listas = {lista0,lista1,lista2,lista3,lista4,lista5,lista6,lista7,lista8,lista9};
		return listas[lista][index];
	}
}
