/*
 * Carries a view's saved state together with a map of named Bundles through a Parcel.
 * writeToParcel writes the parent state first, then the entry count, then all keys as a string
 * array and all bundles as a typed array in matching index order. The private constructor reads
 * the same four parts back in that order and rebuilds the map. The CREATOR is the only way to
 * reach that constructor, and its class-loader variant passes the loader on to the parent state.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    /**
     * Maps each state name to the Bundle saved under it; restored from the parcel in the
     * constructor.
     */
    public final SimpleArrayMap<String, Bundle> states;
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            // Without a loader, the parent state is read with a null class loader.
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int i) {
            return new ExtendableSavedState[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The constructor reads in exactly this order (parent state, count, keys, bundles), so any
        // change here must be made there as well.
        parcel.writeParcelable(getSuperState(), i);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] strArr = new String[size];
        Bundle[] bundleArr = new Bundle[size];
        // Keys and values are copied by index so that keyAt(i) and valueAt(i) stay paired; for
        // example {"a"->b1, "b"->b2} becomes ["a","b"] and [b1,b2].
        for (int i2 = 0; i2 < size; i2++) {
            strArr[i2] = this.states.keyAt(i2);
            bundleArr[i2] = this.states.valueAt(i2);
        }
        parcel.writeStringArray(strArr);
        parcel.writeTypedArray(bundleArr, 0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count comes first because both arrays must be allocated at the written length before
        // readStringArray and readTypedArray can fill them.
        int readInt = parcel.readInt();
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        // Entries are put back pairwise by index; a repeated key would leave only the bundle read
        // last.
        this.states = new SimpleArrayMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            this.states.put(strArr[i], bundleArr[i]);
        }
    }
}
