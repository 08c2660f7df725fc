/*
 * Turns one city entry from a GetCityResult response into a plain id and name pair, copied at
 * construction and never changed.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.GetCityResult;

/**
 * 省/市/区
 */
public class CitiesBean {
    private String id;
    private String name;

    public CitiesBean(GetCityResult.BaseGetCity.Datas.Cities cities) {
        id = cities.id;
        name = cities.name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
