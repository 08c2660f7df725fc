/*
 * Flattens a CarouselResult BaseCarousel into three parallel lists built in one pass over data.
 * For each index i, imagePathes, titles and carouselImages refer to the same image. The setters
 * replace the lists one at a time, so a caller that swaps one list must keep the others the same
 * length and order.
 */
package com.example.xiaohe.gooddirector.bean;

import com.example.xiaohe.gooddirector.model.CarouselResult;

import java.util.ArrayList;
import java.util.List;

public class Carousel {

    private String total;
    private String total_page;
    private List<String> imagePathes;
    private List<String> titles;
    private List<CarouselImages> carouselImages;

    public Carousel(CarouselResult.BaseCarousel baseCarousel) {
        this.total = baseCarousel.total;
        this.total_page = baseCarousel.total_page;
        this.imagePathes = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.carouselImages = new ArrayList<>();
        // data must be non-null, or the loop throws NullPointerException. An empty data list gives
        // three empty lists. Every entry is added, whatever its is_show or is_delete value.
        for (CarouselResult.BaseCarousel.ImageDatas imageDatas : baseCarousel.data) {
            imagePathes.add(imageDatas.path);
            titles.add(imageDatas.title);
            carouselImages.add(new CarouselImages(imageDatas));
        }
    }

    public List<CarouselImages> getCarouselImages() {
        return carouselImages;
    }

    public List<String> getImagePathes() {
        return imagePathes;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * total and total_page are returned as the strings received, not as counts computed from the
     * lists.
     */
    public String getTotal() {
        return total;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setCarouselImages(List<CarouselImages> carouselImages) {
        this.carouselImages = carouselImages;
    }

    public void setImagePathes(List<String> imagePathes) {
        this.imagePathes = imagePathes;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }
}
