/*
 * Plain region record whose coordinates stay as text, so callers that need numbers must parse them
 * and handle null.
 */
package com.neusoft.droidhbjy2.ui.city.gb2260.entity;

import java.io.Serializable;

/**
 * GB/T 2260 地区：代码、名称和所在地经纬度
 */
public class Regioncode implements Serializable {
    /**
     * Being Serializable lets a Regioncode go into an Intent or Bundle extra; the fixed id keeps
     * that stream form matched across builds.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private String latitude;
    private String longitude;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
