package de.melteza.um.utils;

import java.util.Locale;

/**
 * Utility class to map a java Locale to the language codes necessary for the laiv interface
 */
public class LanguageCode
{

	/**
	 * Maps {@link Locale} to three-letter language codes
	 * @param locale {@link Locale} language code is needed for
	 * @return the language code matching the {@link Locale}, "ENG" for unknown languages
	 */
	public static String get( Locale locale )
	{
		var code = locale.getLanguage();
		
		return code.equalsIgnoreCase( "DE" )? "GER" :
	           code.equalsIgnoreCase( "EN" )? "ENG" :
		       code.equalsIgnoreCase( "FR" )? "FRA" :
		       code.equalsIgnoreCase( "IT" )? "ITA" :
		       code.equalsIgnoreCase( "NL" )? "DUT" :
		       code.equalsIgnoreCase( "PL" )? "POL" :
		       code.equalsIgnoreCase( "ES" )? "ESN" :
		       code.equalsIgnoreCase( "JA" )? "JAP" :
		       code.equalsIgnoreCase( "PT" )? "PTG" :
		       code.equalsIgnoreCase( "HU" )? "HUN" :
		       code.equalsIgnoreCase( "RU" )? "RUS" :
		       code.equalsIgnoreCase( "TR" )? "TUR" :
		       code.equalsIgnoreCase( "KO" )? "KOR" :
		       code.equalsIgnoreCase( "SV" )? "SVE" :
		       code.equalsIgnoreCase( "EL" )? "GRC" :
		       code.equalsIgnoreCase( "ZH" )? "zh_TW".equalsIgnoreCase( locale.toString() )? "TPE" : "CHN" : "ENG";
	}
	
	/**
	 * @return Default language code
	 */
	public static String getDefault()
	{
		return "ENG";
	}
}
