/*
 * Looks up reward features in the cached advisor level by their price id. Only ids 1 to 3 are
 * searched, and each lookup scans the whole feature list, keeping the last entry whose id matches.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorFeatureModel;

public class FeaturePoints {

    public static int STATE_NOT_AFFORDABLE = 1;
    public static int STATE_AFFORDABLE = 2;
    public static int STATE_BOUGHT = 3;

    private static int MIN_FEATURE_PRICE_ID = 1;
    private static int MAX_FEATURE_PRICE_ID = 3;

    /**
     * Returns that feature's point cost, or 0 for an id outside the range or with no match.
     * AdvisorCache.level and its features must be non-null here, unlike in findFeatureByPriceId,
     * which checks them.
     */
    public static int getFeaturePoints(int featurePriceTypeId){
        int point = 0;
        if(featurePriceTypeId >= MIN_FEATURE_PRICE_ID && featurePriceTypeId <= MAX_FEATURE_PRICE_ID) {
            for (AdvisorFeatureModel feature : AdvisorCache.level.features) {
                point = feature.featurePriceId == featurePriceTypeId ? feature.point : point;
            }
        }

        return point;
    }

    public static AdvisorFeatureModel findFeatureByPriceId(int featurePriceTypeId){
        AdvisorFeatureModel selectedFeature = null;

        if(AdvisorCache.level != null && AdvisorCache.level.features != null && featurePriceTypeId >= MIN_FEATURE_PRICE_ID && featurePriceTypeId <= MAX_FEATURE_PRICE_ID) {
            for (AdvisorFeatureModel feature : AdvisorCache.level.features) {
                selectedFeature = feature.featurePriceId == featurePriceTypeId ? feature : selectedFeature;
            }
        }

        return selectedFeature;
    }

    /**
     * Returns 0 when nothing matches. A price equal to the balance counts as affordable: price 50
     * with levelPoint 50 gives STATE_AFFORDABLE, while price 51 gives STATE_NOT_AFFORDABLE; a
     * bought feature is STATE_BOUGHT whatever its price.
     */
    public static int getFeatureState(int featurePriceTypeId){

        int state = 0;

        if(featurePriceTypeId >= MIN_FEATURE_PRICE_ID && featurePriceTypeId <= MAX_FEATURE_PRICE_ID) {
            for (AdvisorFeatureModel feature : AdvisorCache.level.features) {
                if(feature.featurePriceId == featurePriceTypeId){

                    if(!feature.isBought){
                        if(feature.point > AdvisorCache.level.levelPoint){
                            state = STATE_NOT_AFFORDABLE;
                        }else {
                            state = STATE_AFFORDABLE;
                        }
                    } else {
                        state = STATE_BOUGHT;
                    }
                }
            }
        }

        return state;
    }
}
