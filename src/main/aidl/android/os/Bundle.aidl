// The framework declares Bundle so; the billing interface passes it.
package android.os;

parcelable Bundle;
