package com.zalvafen.net.association;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.CategoryItemInfo;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.SearchResultBean;
import com.zalvafen.video.beans.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Asynchronous loaders for video, search and category data. Every result comes back through the
 * callback that is passed in, never as a return value.
 */
public interface VideoApi extends BaseApi {


    /**
     * 获取媒资信息
     *
     * @param requestType 此视频数据的来源类型，影响到id的生成规则
     * @param path        推荐位ID,支持格式：一级推荐位：rec0001 二级推荐位：rec0001/0001...
     * @param psize       显示个数
     * @param pno         页码
     * @param callback    requestCallback回调
     */
    public void loadVideo(int requestType, String path, int psize, int pno, List<NameValuePair> headers, String[] columns, boolean flag, RequestCallback2<VideoEntity> callback);

    /**
     * Searches videos by keyword, paged by pageSize and pageNumber. The columns array picks the
     * extra fields the server should return, and an empty or null array requests none.
     */
    public void searchVideos(String keyword, int pageSize, int pageNumber, String productId, int searchType, List<NameValuePair> headers, String[] columns, RequestCallback2<SearchResultBean> callback);

    /**
     * 获取媒资信息
     *
     * @param path     推荐位ID,支持格式：一级推荐位：rec0001 二级推荐位：rec0001/0001...
     * @param psize    显示个数
     * @param pno      页码
     * @param callback requestCallback回调
     */
    public void loadVideoPage(String path, int psize, int pno, List<NameValuePair> headers, String[] columns, boolean flag, RequestCallback2<VideoEntity> callback);


    /**
     * 输入框联想词查询
     *
     * @param path     推荐位ID
     * @param psize    每页个数
     * @param callback requestCallback回调
     */
    public void loadAssociations(String path, int psize, String keyworld, RequestCallback2<BaseEntity<ArrayList<CategoryBean.AssociationInfo>>> callback);


    /**
     * 获取directory的文件夹下内容，以字符串返回
     */
    public void loadPathContent(String path, ApiRequest.ApiCallback callback);


    /**
     * 热搜词
     */
    public void loadHotWords(String path, RequestCallback2<BaseEntity<ArrayList<HotWordInfo>>> callback);

    /**
     * 二级分类入口
     */
    public void loadCategories(String path, RequestCallback2<BaseEntity<ArrayList<CategoryItemInfo>>> callback);


}
