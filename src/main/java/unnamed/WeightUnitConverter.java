/*
 * Rewrites unit text to the cached profile's system: a culture named metric, in any case, turns
 * lb, LB and Lb into Kg, and any other culture turns kg, KG and Kg into lb.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;

public class WeightUnitConverter {
    public static String convertWeightUnits(String weightUnit) {
        AdvisorProfileModel profile = AdvisorCache.getProfile();
        // Replacement hits every occurrence, so lbs becomes Kgs. Profile, culture and name must be
        // non-null, and mixed forms such as lB are left as is.
        boolean unitType = profile.culture.name.equalsIgnoreCase("metric");

        if(unitType) {
            weightUnit = weightUnit.replace("lb","Kg");
            weightUnit = weightUnit.replace("LB","Kg");
            weightUnit = weightUnit.replace("Lb","Kg");
        }else {
            weightUnit = weightUnit.replace("kg","lb");
            weightUnit = weightUnit.replace("KG","lb");
            weightUnit = weightUnit.replace("Kg","lb");
        }
        return weightUnit;
    }
}
