/*
 * Carries the page's already picked employees between screens. The list is written to the parcel
 * as one Gson JSON string and parsed back with a TypeToken for List<Employee>. Each Employee
 * therefore travels through its Gson-serialised fields rather than as a Parcelable.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page's request to pick employees, with those it has picked already.
 */
public class GetEmployeeListRequestJson implements Parcelable {

    /**
     * Starts empty, so a new request holds no picks; the key "employees" names the list in its
     * JSON form.
     */
    @SerializedName("employees")
    public List<Employee> employees = new ArrayList<>();

    public GetEmployeeListRequestJson() {
    }

    protected GetEmployeeListRequestJson(Parcel in) {
        // The TypeToken keeps the element type, so Gson builds Employee objects rather than
        // generic maps. An empty list round-trips as "[]".
        employees = new Gson().fromJson(in.readString(), new TypeToken<List<Employee>>() {}.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(employees));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetEmployeeListRequestJson> CREATOR = new Creator<GetEmployeeListRequestJson>() {
        @Override
        public GetEmployeeListRequestJson createFromParcel(Parcel in) {
            return new GetEmployeeListRequestJson(in);
        }

        @Override
        public GetEmployeeListRequestJson[] newArray(int size) {
            return new GetEmployeeListRequestJson[size];
        }
    };
}
