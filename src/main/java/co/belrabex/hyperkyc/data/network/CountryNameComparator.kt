/*
 * Name comparator used to sort countries.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.data.models.KycCountry
import kotlin.comparisons.compareValues

/**
 * Orders countries by name, and a null name is less than any other name. Any element that is not a
 * KycCountry throws ClassCastException.
 */
class CountryNameComparator<T> : Comparator<T> {
    /**
     * compareValues puts null first and compares names with String.compareTo, which is
     * case-sensitive, so "Zambia" sorts before "austria".
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as KycCountry).name, (o2 as KycCountry).name)
}
