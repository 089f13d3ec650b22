/*
 * Maps a locale's language and country codes to the numeric EULA language constants in
 * Item.Languages, falling back to English. The constructor only builds the request object.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.eula.Item;
import de.melteza.mobilesecurity.mms.json.base.eula.PostRequest;

public class EulaPostRequest extends PostRequest {
    public EulaPostRequest(Context ctx)
    {

    }

    /**
     * Each check runs in turn and the last match wins. Portuguese and Chinese give a regional code
     * only for the listed countries. ("BR", "pt") gives PT_BR, while ("AO", "pt") stays EN. A null
     * language also stays EN, because every comparison is made on the literal.
     */
    public static Integer getLanguageCode(String country, String language)
    {
        Integer retval = Item.Languages.EN;
        if("de".equals(language))              retval = Item.Languages.DE;
        if("es".equals(language))              retval = Item.Languages.ES;
        if("fr".equals(language))              retval = Item.Languages.FR;
        if("it".equals(language))              retval = Item.Languages.IT;
        if("ja".equals(language))              retval = Item.Languages.JA;
        if("nl".equals(language))              retval = Item.Languages.NL;
        if("pl".equals(language))              retval = Item.Languages.PL;
        if("ru".equals(language))              retval = Item.Languages.RU;
        if("tr".equals(language))              retval = Item.Languages.TR;
        if("pt".equals(language) && "PT".equals(country))          retval = Item.Languages.PT_PT;
        if("pt".equals(language) && "BR".equals(country))          retval = Item.Languages.PT_BR;
        if("zh".equals(language) && "TW".equals(country))      retval = Item.Languages.ZH_TW;
        if("zh".equals(language) && "CN".equals(country))      retval = Item.Languages.ZH_CN;
        return retval;
    }
}
