/*
 * Holds one delivery address as Gson reads it from and writes it to the back end, using snake_case
 * names for the company number and custom fields, and passes it between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must stay in step: both walk the
 * nine scalar fields in the same order, then a count followed by four values per custom field. The
 * id has no setter, so it is set only from JSON or a parcel; a location built with the public
 * constructor keeps id 0.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A delivery address of the logged-in user, with the values of the take-away gadget's custom
 * location fields.
 */
public class DeliveryLocation implements Parcelable {

    private long id;
    private String title;
    private String address;
    private String city;
    private String region;
    private String zipcode;
    private String country;
    private String phone;
    @SerializedName("company_number")
    private String companyNumber;
    @SerializedName("custom_fields")
    private List<EndUserCustomField> customFields = new ArrayList<>();

    public DeliveryLocation() {
    }

    private DeliveryLocation(Parcel in) {
        id = in.readLong();
        title = in.readString();
        address = in.readString();
        city = in.readString();
        region = in.readString();
        zipcode = in.readString();
        country = in.readString();
        phone = in.readString();
        companyNumber = in.readString();
        // This is the count written by writeToParcel; a count of 0 restores an empty list, even
        // when the written list was null.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the id, title and obligatory flag are
            // read in the order they were written; the value follows separately through setValue.
            EndUserCustomField field = new EndUserCustomField(in.readLong(), in.readString(), in.readInt() == 1);
            field.setValue(in.readString());
            customFields.add(field);
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public List<EndUserCustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<EndUserCustomField> customFields) {
        this.customFields = customFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(zipcode);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(companyNumber);
        // A null list is written as count 0, so the reader gets an empty list rather than null.
        int count = customFields != null ? customFields.size() : 0;
        dest.writeInt(count);
        for (int i = 0; i < count; i++) {
            EndUserCustomField field = customFields.get(i);
            dest.writeLong(field.getId());
            dest.writeString(field.getTitle());
            // The flag is written as 1 or 0 because the reader compares it with 1.
            dest.writeInt(field.isObligatory() ? 1 : 0);
            dest.writeString(field.getValue());
        }
    }

    /**
     * Android uses this to rebuild locations, singly or as arrays, from a parcel.
     */
    public static final Creator<DeliveryLocation> CREATOR = new Creator<DeliveryLocation>() {
        @Override
        public DeliveryLocation createFromParcel(Parcel source) {
            return new DeliveryLocation(source);
        }

        @Override
        public DeliveryLocation[] newArray(int size) {
            return new DeliveryLocation[size];
        }
    };
}
