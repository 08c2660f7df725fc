/*
 * Represents one playable audio item, built either from a daily listening entry or from an audio
 * list entry, and passed between Android components as a Parcelable. Both building constructors
 * copy the same text fields, turn the duration string into whole seconds and wrap each raw label
 * in a DataDictionaryBean. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them, so the two must change together; a mismatch shifts every later field.
 */
package com.example.xiaohe.gooddirector.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.xiaohe.gooddirector.model.DailyListeningResult;
import com.example.xiaohe.gooddirector.model.DataDictionaryResult;
import com.example.xiaohe.gooddirector.model.GetAudioListResult;

import java.util.ArrayList;
import java.util.List;

public class MusicModel implements Parcelable {
    private String id;// 音频ID
    private String title;// 音频标题
    private String fake_count_reader;// 假浏览量数目
    private String status;// 状态
    private String real_count_reader;// 真浏览量
    private String base_count_reader;
    private String count_comment;// 评论数目
    private String count_praise;// 点赞数目
    private String display_author_name;// 展示主播姓名
    private String biography;// 主播详情
    private String author_img;// 主播头像
    private String cover_image_path;// 音频封面
    /**
     * Holds whole seconds, or 0 when the source had no duration. It is the only field that is not
     * kept as a string.
     */
    private int seconds;
    private String url;
    private String count_collection;
    /**
     * Filled with DataDictionaryBean wrappers rather than the raw dictionary entries from the
     * response. It is empty, not null, after either response constructor, but null after the
     * no-argument constructor until setLabel_infos is called.
     */
    private List<DataDictionaryBean> label_infos;
    private String author_title;

    /**
     * Leaves every field at its default, including a null label list, for callers that fill the
     * model through setters.
     */
    public MusicModel() {
    }

    /**
     * Mirrors the GetAudioListResult constructor step for step, so a change to one mapping usually
     * needs the same change in the other. The daily entry itself must be non-null, while its text
     * fields may be null and are stored as they are.
     */
    public MusicModel(DailyListeningResult.BaseDailyListening daily) {
        label_infos = new ArrayList<>();
        this.id = daily.id;
        this.title = daily.title;
        this.fake_count_reader = daily.fake_count_reader;
        this.status = daily.status;
        this.real_count_reader = daily.real_count_reader;
        this.base_count_reader = daily.base_count_reader;
        this.count_comment = daily.count_comment;
        this.count_praise = daily.count_praise;
        this.display_author_name = daily.display_author_name;
        this.biography = daily.biography;
        this.author_img = daily.author_img;
        this.cover_image_path = daily.cover_image_path;
        this.author_title = daily.author_title;
        this.count_collection = daily.count_collection;
        if (daily.audio_duration != null) {
            // Drops the last character before parsing, then truncates toward zero: an input like
            // "90.7s" becomes "90.7", parses to 90.7f and gives 90. A one-character string leaves
            // "", and Float.parseFloat throws NumberFormatException. An empty string makes
            // substring throw StringIndexOutOfBoundsException.
            this.seconds = (int) Float.parseFloat(daily.audio_duration.substring(0,daily.audio_duration.length()-1));
        } else {
            this.seconds = 0;
        }
        this.url = daily.file_path;
        // A null label list leaves label_infos empty instead of null, so readers can iterate over
        // it without a null check.
        if (daily.label_infos != null) {
            for (DataDictionaryResult.BaseDataDictionary label : daily.label_infos) {
                label_infos.add(new DataDictionaryBean(label));
            }
        }
    }

    public MusicModel(GetAudioListResult.BaseAudio.AudioContent audio) {
        label_infos = new ArrayList<>();
        this.id = audio.id;
        this.title = audio.title;
        this.fake_count_reader = audio.fake_count_reader;
        this.status = audio.status;
        this.real_count_reader = audio.real_count_reader;
        this.base_count_reader = audio.base_count_reader;
        this.count_comment = audio.count_comment;
        this.count_praise = audio.count_praise;
        this.display_author_name = audio.display_author_name;
        this.biography = audio.biography;
        this.author_img = audio.author_img;
        this.cover_image_path = audio.cover_image_path;
        this.author_title = audio.author_title;
        this.count_collection = audio.count_collection;
        if (audio.audio_duration != null) {
            // Uses the same conversion as the daily constructor: the final character is cut off
            // and the rest is parsed as a float and truncated, so "45.9s" gives 45.
            this.seconds = (int) Float.parseFloat(audio.audio_duration.substring(0, audio.audio_duration.length() - 1));
        } else {
            this.seconds = 0;
        }
        this.url = audio.file_path;
        if (audio.label_infos != null) {
            for (DataDictionaryResult.BaseDataDictionary label : audio.label_infos) {
                label_infos.add(new DataDictionaryBean(label));
            }
        }
    }

    /**
     * Reads in exactly the writeToParcel order: twelve strings, the int seconds, three more
     * strings (url, count_collection, author_title), then the label list.
     */
    protected MusicModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        fake_count_reader = in.readString();
        status = in.readString();
        real_count_reader = in.readString();
        base_count_reader = in.readString();
        count_comment = in.readString();
        count_praise = in.readString();
        display_author_name = in.readString();
        biography = in.readString();
        author_img = in.readString();
        cover_image_path = in.readString();
        seconds = in.readInt();
        url = in.readString();
        count_collection = in.readString();
        author_title = in.readString();
        // Uses the DataDictionaryBean class loader so that the list elements written by writeList
        // can be recreated as that type when unparceling.
        label_infos = in.readArrayList(DataDictionaryBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild MusicModel objects from a
     * Parcel and to allocate arrays of them.
     */
    public static final Creator<MusicModel> CREATOR = new Creator<MusicModel>() {
        @Override
        public MusicModel createFromParcel(Parcel in) {
            return new MusicModel(in);
        }

        @Override
        public MusicModel[] newArray(int size) {
            return new MusicModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFake_count_reader() {
        return fake_count_reader;
    }

    public void setFake_count_reader(String fake_count_reader) {
        this.fake_count_reader = fake_count_reader;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReal_count_reader() {
        return real_count_reader;
    }

    public void setReal_count_reader(String real_count_reader) {
        this.real_count_reader = real_count_reader;
    }

    public String getBase_count_reader() {
        return base_count_reader;
    }

    public void setBase_count_reader(String base_count_reader) {
        this.base_count_reader = base_count_reader;
    }

    public String getCount_comment() {
        return count_comment;
    }

    public void setCount_comment(String count_comment) {
        this.count_comment = count_comment;
    }

    public String getCount_praise() {
        return count_praise;
    }

    public void setCount_praise(String count_praise) {
        this.count_praise = count_praise;
    }

    public String getDisplay_author_name() {
        return display_author_name;
    }

    public void setDisplay_author_name(String display_author_name) {
        this.display_author_name = display_author_name;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getAuthor_img() {
        return author_img;
    }

    public void setAuthor_img(String author_img) {
        this.author_img = author_img;
    }

    public String getCover_image_path() {
        return cover_image_path;
    }

    public void setCover_image_path(String cover_image_path) {
        this.cover_image_path = cover_image_path;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCount_collection() {
        return count_collection;
    }

    public void setCount_collection(String count_collection) {
        this.count_collection = count_collection;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this model.
     */
    public List<DataDictionaryBean> getLabel_infos() {
        return label_infos;
    }

    public void setLabel_infos(List<DataDictionaryBean> label_infos) {
        this.label_infos = label_infos;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public void setAuthor_title(String author_title) {
        this.author_title = author_title;
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special Parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor, so a new field must be added in
     * both places at the same position. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(fake_count_reader);
        dest.writeString(status);
        dest.writeString(real_count_reader);
        dest.writeString(base_count_reader);
        dest.writeString(count_comment);
        dest.writeString(count_praise);
        dest.writeString(display_author_name);
        dest.writeString(biography);
        dest.writeString(author_img);
        dest.writeString(cover_image_path);
        dest.writeInt(seconds);
        dest.writeString(url);
        dest.writeString(count_collection);
        dest.writeString(author_title);
        // The label list goes last and is written with writeList, which stores each element
        // through Parcel's generic value writing.
        dest.writeList(label_infos);
    }
}
