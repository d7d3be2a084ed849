/*
 * Reads a text file, undoes a character substitution and a per-position shift, and Base64-decodes
 * the result into a String whose chars each hold one decoded byte value. deocde runs the steps in
 * order: read lines, then destr, then base64_decode.
 */
package com.solletia.player.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Scanner;

public class QhtpEn_De {
	
	static final char[] key = {};
	static final String base64_chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	public static String deocde( String filePath ){
		// A null or empty path returns null; a path that cannot be opened is only logged, which
		// leaves the text empty.
		if(filePath== null ||filePath.equals("")){
			return null;
		}
		 StringBuffer t  = new StringBuffer() ;
		 try {         
		        FileInputStream is = new FileInputStream(filePath);         
		        BufferedInputStream bis = new BufferedInputStream(is );         
		        Charset charset = Charset.defaultCharset();         
		        Scanner sc = new Scanner(bis, charset.name());        
		          
		        while(sc.hasNextLine()) t.append(sc.nextLine());          
		        bis.close();         
		        sc.close();      
		    } catch (FileNotFoundException e) {         
		        e.printStackTrace();      
		    } catch (IOException e) {
		        e.printStackTrace();      
		    }         
		 t.length();
		 Log.i("xml",t.toString());
		 String tmeString = destr(t.toString());
		 return base64_decode(tmeString);
	}

	
	static boolean is_base64(char c) {
		  return (isalnum(c) || (c == '+') || (c == '/'));
		}
		static String base64_decode(String encoded_string_source){
			char[] encoded_string = encoded_string_source.toCharArray();
			int in_len = encoded_string.length;
			int i = 0;
			int j = 0;
			int k = 0;
			char[] char_array_4 = new char[4];
			char[] char_array_3 = new char[3];
			StringBuffer ret = new StringBuffer();

			// Decoding stops at the end of input, at the first '=', or at the first char that is
			// not a letter, digit, '+' or '/'. Each full group of four chars becomes three: "TWFu"
			// gives indexes 19, 22, 5 and 46, and the shifts below yield 77, 97 and 110, i.e.
			// "Man".
			while (in_len-- > 0 && ( encoded_string[j] != '=') && is_base64(encoded_string[j])) {
			    char_array_4[i++] = encoded_string[j]; j++;
			    if (i ==4) {
			      for (i = 0; i <4; i++)
			        char_array_4[i] = (char) base64_chars.indexOf(char_array_4[i]);

			      char_array_3[0] = (char) ((char_array_4[0] << 2) + ((char_array_4[1] & 0x30) >> 4));
			      char_array_3[1] =(char) (((char_array_4[1] & 0xf) << 4) + ((char_array_4[2] & 0x3c) >> 2));
			      char_array_3[2] = (char) (((char_array_4[2] & 0x3) << 6) + char_array_4[3]);

			      for (i = 0; (i < 3); i++)
			        ret.append(char_array_3[i]);
			      i = 0;
			    }
			  }

			  // A leftover group of n chars (1 to 3) yields n - 1 chars. The padded positions
			  // never feed those outputs, so their values do not matter.
			  if (i> 0) {
			    for (j = i; j < 4; j++)
			      char_array_4[j] = (byte)0;

			    for (j = 0; j <4; j++)
			      char_array_4[j] = (char)base64_chars.indexOf(char_array_4[j]);

			    char_array_3[0] = (char) ((char_array_4[0] << 2) + ((char_array_4[1] & 0x30) >> 4));
			    char_array_3[1] = (char) (((char_array_4[1] & 0xf) << 4) + ((char_array_4[2] & 0x3c) >> 2));
			    char_array_3[2] = (char) (((char_array_4[2] & 0x3) << 6) + char_array_4[3]);

			    for (j = 0; (j < i - 1); j++) ret.append(char_array_3[j]);
			  }

			  return ret.toString();
		}	
		static boolean isalnum(char c)  
		{
		    return (Character.isDigit(c) || Character.isLetter(c));
		}
		private static String destr(String source ){
			int nlen = source.length();
			char[] pstr =   source.toCharArray();
			for ( int i = 0; i < nlen; i++ )
			{
				// The three substitutions act on the stored text before the shift. The shift uses
				// the key entry at i % 10, so its pattern repeats every ten characters.
				if(pstr[i]=='_'){
					pstr[i] = '\\';
				}
				else if(pstr[i]=='('){
					pstr[i] = '<';
				}
				else if(pstr[i]==')'){
					pstr[i] = '>';
				}
			     pstr[i] -= key[i % 10];
			}
			return new String( pstr);
		}
}
