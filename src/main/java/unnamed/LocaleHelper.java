/*
 * Applies the cached profile's language to the app resources and the JVM default locale. For
 * example, en-us becomes en_US, de stays de, and sv-FI maps to fi_FI. Other shapes, or no profile
 * at all, reapply the current default. MenuBuilder.menuItems is cleared on every call.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;

import java.util.Locale;

public class LocaleHelper {
    public static void applyLocale(Context context)
    {
        String[] strs =  null;
        MenuBuilder.menuItems = null;
        Locale myLocale = Locale.getDefault();
        AdvisorProfileModel model = AdvisorCache.getProfile();
        if(model != null){
            // A profile without a language code returns here, after the menu cache has been
            // cleared but before any locale change.
            if(model.language != null && model.language.code != null ){
                strs = model.language.code.split("-");
            } else {
                return;
            }
        }
        if(strs != null) {
            if (strs.length == 2) {
                if(strs[0].equalsIgnoreCase("sv") && strs[1].equalsIgnoreCase("FI")){
                    strs[0] = "fi";
                }
                myLocale = new Locale(strs[0].toLowerCase(Locale.ENGLISH), strs[1].toUpperCase(Locale.ENGLISH));
            } else if (strs.length == 1) {
                myLocale = new Locale(strs[0].toLowerCase(Locale.ENGLISH));
            }
        }

        Locale.setDefault(myLocale);
        // context must be a ContextWrapper; the base context's configuration object is changed in
        // place and then pushed into the context's resources.
        Configuration old_config =  ((ContextWrapper) context).getBaseContext().getResources().getConfiguration();
        old_config.locale = myLocale;
        context.getResources().updateConfiguration(old_config, ((ContextWrapper) context).getBaseContext().getResources().getDisplayMetrics());
    }
}
