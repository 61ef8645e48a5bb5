/*
 * Remote contract for the app's fashion features: customers, brands, products, shows, wardrobe
 * items, likes, follows, comments and search. Each @Handler method is exposed through the
 * com.mm.rmi layer under the /app path given in @Remote, and every call passes through the
 * interceptor named there. All methods except upload return RestResult, so callers unwrap a
 * generic result instead of getting typed data. Several listings come as overload pairs that page
 * either by a last-seen id or by a Date, and the extra overloads carry explicit handler names.
 */
package com.mm.api;

import com.mm.dto.AttentionDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.KnowledgeDTO;
import com.mm.dto.OpinionDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.dto.TstageDTO;
import com.mm.dto.WishListDTO;
import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.rmi.core.Document;
import com.mm.rmi.core.annotation.Handler;
import com.mm.rmi.core.annotation.Remote;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The interceptor is referenced by a string name rather than a class, unlike the formatter in
 * TerminalAPI.
 */
@Remote(value = "/app", interceptors = "customerIdAbtainInvocationInterceptor")
public interface FashionAPI {

	/**
	 * 获取配置的图片集合
	 */
	@Handler
	public RestResult getAppFixedChannels(int width);

	/**
	 * Chooses between the girl and boy variants of the screening data by a single flag.
	 */
	@Handler
	public RestResult getAppScreeningMap(boolean isGril);

	@Handler
	public RestResult getAttrible();

	/**
	 * File upload travels as a Document together with the owning customer id.
	 */
	@Handler
	public RestResult uploadFile(Document doc, Long customerid);

	/**
	 * The int type is passed through as given; this interface places no limit on its values.
	 */
	@Handler
	public RestResult updateCustPicture(Document doc, Long customerid, int type);

	@Handler
	public RestResult updateCustomer(CustomerDTO cus);

	@Handler
	public RestResult getCustomerById(Long customerId);

	/**
	 * Login and registration both take a whole CustomerDTO rather than separate credential fields.
	 */
	@Handler
	public RestResult login(CustomerDTO customerDTO);

	/**
	 * Unlike the other explicit handler names here, this one begins with a slash.
	 */
	@Handler("/reg")
	public RestResult reg(CustomerDTO customerDTO);

	@Handler
	public RestResult selectCustomerByNickname(String nickName, Long customerId);

	/**
	 * 获取某个频道下的资源
	 */
	@Handler
	public RestResult listChannelContents(Long channelId, Long customerId);

	/**
	 * 获取时间内容
	 */
	@Handler
	public RestResult getChannelContents(Map<String, String> params);

	/**
	 * 获取更新时间
	 */
	@Handler
	public RestResult getLastUpdateDate(Long channelId);

	/**
	 * Bulk upload of a customer's wardrobe items as a list; the next method does the same for
	 * matches.
	 */
	@Handler
	public RestResult uploadAlmirahs(Long customerId, List<AlmirahDetailDto> list);

	@Handler
	public RestResult uploadAlmirahMatchs(Long customerId, List<AlmirahMatchDto> list);

	@Handler
	public RestResult getAlmirahsByCustId(Long customerId);

	@Handler
	public RestResult getAlmirahMatchsByCustId(Long customerId);

	/**
	 * Inserts a single wardrobe item; the customer is taken from the DTO, not from a separate
	 * argument.
	 */
	@Handler
	public RestResult insertAlmirah(AlmirahDetailDto muAlmirahDto);

	@Handler
	public RestResult listAllBrand(Long categoryId, String brandFirstCharter);

	/**
	 * 获取所有品牌信息
	 * @return
	 */
	@Handler
	public RestResult getAllBrands(Map<String, String> params);
	
	/**
	 * Takes a string map, like getAllBrands, instead of a typed brand id.
	 */
	@Handler
	public RestResult getBrandById(Map<String, String> params);

	@Handler
	public RestResult listAllBrandGets(Long brandId);

	@Handler
	public RestResult listTstage(TstageDTO tstageDTO);

	@Handler
	public RestResult saveOpinion(OpinionDTO opinionDTO);

	@Handler
	public RestResult listRecommendBrands(Long customerId, int size);

	@Handler
	public RestResult editCustPwd(CustomerDTO dto);

	@Handler
	public RestResult updateShowPicturePath(Long showId, Document imageFile);

	/**
	 * Map-based listing; the Parameters overload below is routed under its own handler name.
	 */
	@Handler
	public RestResult listNewProducts(Map<String, String> params);

	/**
	 * Takes the same target id and CommentTargetType pair that listCommentsOfTarget uses.
	 */
	@Handler
	public RestResult countCommentsOfTarget(Long targetId, CommentTargetType commentTargetType);

	/**
	 * 列出归属同一秀的其他内容
	 * 
	 * @param showId
	 * @param authorId
	 * @return
	 */
	@Handler
	public RestResult listNewShowById(Long showId, Long authorId);

	/**
	 * 列出分享的内容
	 * 
	 * @param authorId
	 * @return
	 */

	@Handler("listShowByCustIdAndVisitId")
	public RestResult listShowByCustId(Long authorId, Long cus, String showType, Date lastUpdateDate);

	/**
	 * This overload pages by last show id and keeps the default handler name; the Date overloads
	 * are named explicitly so the three listShowByCustId methods do not collide.
	 */
	@Handler
	public RestResult listShowByCustId(Long authorId, String showType, Long lastShowId);

	/**
	 * Pages by last update date instead of by show id.
	 */
	@Handler("listShowByCustIdOrderByDate")
	public RestResult listShowByCustId(Long authorId, String showType, Date lastUpdateDate);

	/**
	 * 列出用户点赞的内容
	 * 
	 * @param customerId
	 * @return
	 */
	@Handler
	public RestResult listMyLikeShows(Long customerId, String like, Long lastShowId, String accessToken);

	/**
	 * 列出用户点赞的内容
	 * 
	 * @param customerId
	 * @return
	 */
	@Handler("listMyLikeShowsOrderByDate")
	public RestResult listMyLikeShows(Long customerId, String like, Date lastUpdateDate, String accessToken);

	/**
	 * 列出用户关注作者的内容
	 * 
	 * @param customerId
	 * @return
	 */
	@Handler
	public RestResult listMyAttentionShows(Long customerId, String latest, Long lastShowId, String accessToken);

	/**
	 * 列出用户关注作者的内容
	 * 
	 * @param customerId
	 * @return
	 */
	@Handler("listMyAttentionShowsOrderByDate")
	public RestResult listMyAttentionShows(Long customerId, String latest, Date lastDate, String accessToken);

	/**
	 * 统计目标的动作数
	 * 
	 * @param targetId
	 * @param targetType
	 * @param actionType
	 * @return
	 */
	@Handler
	public RestResult countPraiseByTarget(Long targetId, ActionTargetType targetType, ActionType actionType);

	/**
	 * Counterpart of addPraise; both take a PraiseDTO.
	 */
	@Handler
	public RestResult canclePraise(PraiseDTO praise);

	/**
	 * listSocialPrasiseByTarget takes the same five arguments.
	 */
	@Handler
	public RestResult listPraiseByTarget(Long targetId, ActionTargetType targetType, ActionType actionType,
			Long showId, Long customerId);
	
	@Handler
	public RestResult addPraise(PraiseDTO praise);
	
	
	/**
	 * A follow can be undone either with the same DTO through cancleAttention or by id through
	 * cancleAttentionById.
	 */
	@Handler
	public RestResult addAttention(AttentionDTO attention);

	@Handler
	public RestResult listAllAttentionsOfCustomerId(Long customerId, Long attentionId);

	/**
	 * The count for the same target and type comes from countAllAttentionsOfAttentionTarget, which
	 * drops the third argument.
	 */
	@Handler
	public RestResult listAllAttentionsOfAttentionTarget(Long targetId, AttentionTargetType targetType, Long attentionId);
	
	@Handler
	public RestResult addComment(CommentDTO comment);
	
	@Handler
	public RestResult listCommentsOfTarget(Long showId, CommentTargetType targetType, Long commentId);

	@Handler
	public RestResult cancleAttention(AttentionDTO attention);

	@Handler
	public RestResult cancleAttentionById(Long attentionId);

	@Handler
	public RestResult listActivity();

	@Handler
	public RestResult addShow(ShowDTO show);

	@Handler
	public RestResult addWish(WishListDTO wish);

	/**
	 * Pages by Date and takes an access token, like the listMyLikeShows and listMyAttentionShows
	 * variants.
	 */
	@Handler
	public RestResult listMyCollectProduct(Long customerId, Date date, String accessToken);

	@Handler
	public RestResult countAllAttentionsOfAttentionTarget(Long targetId, AttentionTargetType targetType);

	@Handler
	public RestResult listCommentsOfCustomerId(Long customerId, Long lastCommentId);

	@Handler
	public RestResult listKnowledge(KnowledgeDTO knowledge);

	/**
	 * 列出邂逅达人
	 * 
	 * @param customerId
	 * @param friendId
	 * @return
	 */
	@Handler
	public RestResult listFriendOfCustomerId(Long customerId, Long friendId);

	/**
	 * Deletes by show id alone; no customer id is passed.
	 */
	@Handler
	public RestResult deleteShow(Long showId);
	
	/**
	 * 列出我曾经浏览过的门市
	 * @param customerId
	 * @param date
	 * @return
	 */
	@Handler
	public RestResult listFootprintDate(Long customerId,Date date);
	
	@Handler
	public RestResult listInterestedCust(Long customerId);
	
	/**
	 * Same argument list as listPraiseByTarget.
	 */
	@Handler
	public RestResult listSocialPrasiseByTarget(Long targetId, ActionTargetType targetType, ActionType actionType,
			Long showId, Long customerId);

	/**
	 * 搜索
	 * 
	 * @param keywords
	 * @param customerId
	 * @return
	 */
	@Handler
	public RestResult scanQuery(String keywords, Long customerId);

	@Handler
	public RestResult listTopShowByLike(int size, String keyWords);

	@Handler
	public RestResult listTopByHotStatistics(Long customerId, int size);

	/**
	 * The only handler that returns a raw String instead of a RestResult.
	 */
	@Handler
	public String upload(Document document);

	/**
	 * 获得对应风格
	 * 
	 * @return
	 */
	@Handler
	public RestResult listStyle();
		
	/**
	 * 获得对应分类
	 * 
	 * @return
	 */
	@Handler
	public RestResult listAllCategories();
	
	/**
	 * Takes no arguments, like listAllCategories.
	 */
	@Handler
	public RestResult getCategory();
	
	/**
	 * 搭配模块
	 * @param userId
	 * @param showType
	 * @param showId
	 * @param styleId
	 * @param styleCode
	 * @return
	 */
	@Handler
	public RestResult listShows(Long userId, String showType, Long showId, Long styleId, String styleCode);
	
	/**
	 * 查询
	 * @param userId
	 * @param showType
	 * @param userAttentionShowId
	 * @param date
	 * @param styleCode
	 * @return
	 */
	@Handler("listShowOrderByDate")
	public RestResult listShows(Long userId, String showType, Long userAttentionShowId, Date date, String styleCode);
	
	
	/**
	 * 列出商品
	 * @param parameter
	 * @return
	 */
	@Handler("listPorductByParameters")
	public RestResult listNewProducts(Parameters parameter);
	/**
	 * 秀
	 * @param showId
	 * @param customerId
	 * @return
	 */
	@Handler
	public RestResult getShowById(Long showId, Long customerId);
	
	/**
	 * 打折
	 * @param currentCustomerId
	 * @param discountId
	 * @param typeCode
	 * @return
	 */
	@Handler
	public RestResult listDiscountings(Long currentCustomerId, Long discountId, String typeCode);
	
	/**
	 * 商品
	 * @param productId
	 * @param currentCode
	 * @return
	 */
	@Handler
	public RestResult getProductById(Long productId, String currentCode);
	
	/**
	 * 今天穿啥
	 * 
	 * @param customerDTO
	 * @return
	 */
	@Handler
	public RestResult whatToTommrrow(CustomerDTO customerDTO);
}
