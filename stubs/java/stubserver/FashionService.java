/*
 * Stub server: the app's backend (com.mm.api.FashionAPI) on an in-memory store plus the catalogue
 * data file. RmiHost calls the public method here with the name and parameter types of the
 * FashionAPI method invoked. Only the methods the app calls are here; each one answers from the
 * store with the RestResult keys and value types its callers read.
 */
package stubserver;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTarget;
import com.mm.api.ActionTargetType;
import com.mm.api.ActionType;
import com.mm.api.AttentionTarget;
import com.mm.api.AttentionTargetType;
import com.mm.api.CommentTarget;
import com.mm.api.CommentTargetType;
import com.mm.api.Parameters;
import com.mm.api.ProductType;
import com.mm.api.Screening;
import com.mm.constants.Constants;
import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CategoryDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.DiscountingDTO;
import com.mm.dto.KnowledgeDTO;
import com.mm.dto.OpinionDTO;
import com.mm.dto.ParaDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.dto.ShowTagDTO;
import com.mm.dto.TstageDTO;
import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.dto.match.MatchItemDTO;
import com.mm.dto.match.MatchResultInfoDTO;
import com.mm.rmi.core.Document;

public class FashionService {

    /** The page size the app's lists expect: a shorter page is the last one. */
    static final int PAGE = 20;
    static final String NO_USER = "用户不存在";
    static final String NO_TARGET = "对象不存在";
    static final String NOT_MINE = "只能修改自己的内容";

    private record Praise(long id, long customer, ActionTargetType type, long target, ActionType action, Date time) {
    }

    private record Comment(long id, long customer, CommentTargetType type, long target, String content, Date time,
            Long quote) {
    }

    private record Follow(long id, long customer, AttentionTargetType type, long target, Date time) {
    }

    private final Catalogue catalogue;
    private final File filesDir;
    private final Map<Long, CustomerDTO> customers = new LinkedHashMap<Long, CustomerDTO>();
    private final Map<Long, ShowDTO> shows = new LinkedHashMap<Long, ShowDTO>();
    private final List<Praise> praises = new ArrayList<Praise>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Follow> follows = new ArrayList<Follow>();
    private final Map<Long, AlmirahDetailDto> almirahs = new LinkedHashMap<Long, AlmirahDetailDto>();
    private final Map<Long, AlmirahMatchDto> matchs = new LinkedHashMap<Long, AlmirahMatchDto>();
    private final Map<Long, Date> wardrobeDates = new HashMap<Long, Date>();
    private final List<OpinionDTO> opinions = new ArrayList<OpinionDTO>();
    private long lastId;
    private long lastTime;

    /** The customer id the app sent in the call's "customerId" header; null when logged out. */
    Long caller;

    public FashionService(Catalogue catalogue, File filesDir) {
        this.catalogue = catalogue;
        this.filesDir = filesDir;
    }

    // ---- account

    public RestResult reg(CustomerDTO dto) {
        String code = dto.getUserCode() != null ? dto.getUserCode() : dto.getEmail();
        if (blank(code)) {
            return fail("用户名不能为空");
        }
        code = code.trim();
        CustomerDTO old = byCode(code);
        if (old != null) {
            RestResult taken = fail(Constants.User_Name_Already_Exists);
            // an account made through a sign-in platform has no password: the platform's user id
            // is the proof, so signing in again with it gets the account back
            if (old.getPassword() == null && blank(dto.getPassword())) {
                taken.addResult("customer", customer(old.getCustomerId(), old.getCustomerId()));
            }
            return taken;
        }
        if (Constants.Customer_SourceType_Self.equals(dto.getSourceType()) && blank(dto.getPassword())) {
            return fail("密码不能为空");
        }
        CustomerDTO c = copy(dto);
        c.setCustomerId(nextId());
        c.setUserCode(code);
        c.setPassword(blank(dto.getPassword()) ? null : dto.getPassword());
        c.setNewPassword(null);
        c.setRegDate(now());
        c.setApiExtraInfo(null);
        if (blank(c.getNickName())) {
            c.setNickName(code);
        }
        customers.put(c.getCustomerId(), c);
        return ok("customer", customer(c.getCustomerId(), c.getCustomerId()));
    }

    public RestResult login(CustomerDTO dto) {
        CustomerDTO c = byCode(dto.getUserCode() != null ? dto.getUserCode() : dto.getEmail());
        if (c == null || c.getPassword() == null || !c.getPassword().equals(dto.getPassword())) {
            return fail("用户名或密码错误");
        }
        return ok("customer", customer(c.getCustomerId(), c.getCustomerId()));
    }

    public RestResult getCustomerById(Long customerId) {
        return customers.containsKey(customerId) ? ok("customer", customer(customerId, caller)) : fail(NO_USER);
    }

    /** Copies every property the request carries, except the ones the account owns. */
    public RestResult updateCustomer(CustomerDTO cus) throws Exception {
        CustomerDTO c = cus == null ? null : customers.get(cus.getCustomerId());
        if (c == null || !mine(c.getCustomerId())) {
            return fail(c == null ? NO_USER : NOT_MINE);
        }
        Set<String> fixed = Set.of("customerId", "userCode", "password", "newPassword", "regDate", "sourceType",
                "apiExtraInfo");
        for (PropertyDescriptor p : Introspector.getBeanInfo(CustomerDTO.class).getPropertyDescriptors()) {
            if (p.getReadMethod() != null && p.getWriteMethod() != null && !fixed.contains(p.getName())) {
                Object value = p.getReadMethod().invoke(cus);
                if (value != null) {
                    p.getWriteMethod().invoke(c, value);
                }
            }
        }
        return ok("customer", customer(c.getCustomerId(), caller));
    }

    public RestResult editCustPwd(CustomerDTO dto) {
        CustomerDTO c = byCode(dto.getUserCode());
        if (c == null || c.getPassword() == null || !c.getPassword().equals(dto.getPassword())) {
            return fail("原密码错误");
        }
        if (blank(dto.getNewPassword())) {
            return fail("新密码不能为空");
        }
        c.setPassword(dto.getNewPassword());
        return ok();
    }

    /** type 1 is the face, 2 the background picture. */
    public RestResult updateCustPicture(Document doc, Long customerid, int type) throws IOException {
        CustomerDTO c = customers.get(customerid);
        if (c == null || !mine(customerid)) {
            return fail(c == null ? NO_USER : NOT_MINE);
        }
        if (type != 1 && type != 2) {
            return fail("图片类型错误");
        }
        String path = keep(doc, Constants.Customer_Portrait_URL_Prefix, false);
        if (path == null) {
            return fail("没有收到图片");
        }
        if (type == 1) {
            c.setFacePath(path);
        } else {
            c.setBgPath(path);
        }
        return ok("picPath", path);
    }

    /**
     * customerId is the paging cursor: the last customer id of the page before. No (more) match is
     * a failure: PageSearchCustomer tells the user so only then.
     */
    public RestResult selectCustomerByNickname(String nickName, Long customerId) {
        String key = nickName == null ? "" : nickName.toLowerCase(Locale.ROOT);
        ArrayList<CustomerDTO> found = page(customers.values().stream()
                .filter(c -> below(customerId, c.getCustomerId()) && c.getNickName() != null
                        && c.getNickName().toLowerCase(Locale.ROOT).contains(key))
                .sorted(Comparator.comparing(CustomerDTO::getCustomerId).reversed())
                .map(c -> customer(c.getCustomerId(), caller)));
        return found.isEmpty() ? fail("没有搜索到用户") : ok("customerDtos", found);
    }

    // ---- shows

    public RestResult addShow(ShowDTO show) {
        if (show == null || !customers.containsKey(show.getCustomerId())) {
            return fail(NO_USER);
        }
        ShowDTO s = copy(show);
        s.setShowId(nextId());
        s.setCreateDate(now());
        s.setCustomer(null);
        s.setApiExtraInfo(null);
        s.setLikeList(null);
        s.setCommentList(null);
        if (s.getShowTagList() != null) {
            for (ShowTagDTO tag : s.getShowTagList()) {
                tag.setTagId(nextId());
                tag.setShowId(s.getShowId());
                tag.setCustomerId(s.getCustomerId());
            }
        }
        if (s.getShowStyleList() != null) {
            Set<ParaDTO> styles = new HashSet<ParaDTO>();
            for (ParaDTO p : s.getShowStyleList()) {
                for (ParaDTO known : catalogue.styles) {
                    if (known.getParaid().equals(p.getParaid())) {
                        styles.add(copy(known));
                    }
                }
            }
            s.setShowStyleList(styles);
        }
        shows.put(s.getShowId(), s);
        return ok("showDto", show(s, caller, false));
    }

    public RestResult updateShowPicturePath(Long showId, Document imageFile) throws IOException {
        ShowDTO s = shows.get(showId);
        if (s == null) {
            return fail(NO_TARGET);
        }
        if (!mine(s.getCustomerId())) {
            return fail(NOT_MINE);
        }
        String path = keep(imageFile, Constants.Social_Show_URL_Prefix, true);
        if (path == null) {
            return fail("没有收到图片");
        }
        s.setPicPath(path);
        return ok("picPath", path);
    }

    public RestResult getShowById(Long showId, Long customerId) {
        ShowDTO s = shows.get(showId);
        return s == null ? fail(NO_TARGET) : ok("showDto", show(s, me(customerId), true), "serviceDate", new Date());
    }

    public RestResult deleteShow(Long showId) {
        ShowDTO s = shows.get(showId);
        if (s == null) {
            return fail(NO_TARGET);
        }
        if (!mine(s.getCustomerId())) {
            return fail(NOT_MINE);
        }
        shows.remove(showId);
        praises.removeIf(p -> p.type() == ActionTargetType.SHOW && p.target() == showId);
        comments.removeIf(c -> c.type() == CommentTargetType.SHOW && c.target() == showId);
        return ok();
    }

    /**
     * Shows before the date, newest first. showType "2" is the posing kind and any other value
     * the reality kind (as PageShowAdd has it); null is every kind. styleCode matches a style's
     * id or name. userAttentionShowId is the customer looking.
     */
    public RestResult listShows(Long userId, String showType, Long userAttentionShowId, Date date, String styleCode) {
        return showList(showsBefore(date).filter(s -> (userId == null || userId.equals(s.getCustomerId()))
                && ofType(s, showType) && (styleCode == null || s.getShowStyleList() != null && s.getShowStyleList()
                        .stream().anyMatch(p -> styleCode.equals("" + p.getParaid()) || styleCode.equals(p.getParaname())))),
                me(userAttentionShowId));
    }

    /** The shows of cus (authorId when cus is null) as authorId sees them; PersonDetail passes (me, them). */
    public RestResult listShowByCustId(Long authorId, Long cus, String showType, Date lastUpdateDate) {
        Long author = cus != null ? cus : authorId;
        return showList(showsBefore(lastUpdateDate).filter(s -> s.getCustomerId().equals(author) && ofType(s, showType)),
                me(authorId));
    }

    public RestResult listShowByCustId(Long authorId, String showType, Long lastShowId) {
        return showList(showsBelow(lastShowId).filter(s -> s.getCustomerId().equals(authorId) && ofType(s, showType)),
                caller);
    }

    public RestResult listMyLikeShows(Long customerId, String like, Long lastShowId, String accessToken) {
        Set<Long> liked = praises.stream().filter(p -> is(customerId, p.customer())
                && p.type() == ActionTargetType.SHOW && p.action() == ActionType.LIKE).map(Praise::target)
                .collect(Collectors.toSet());
        return showList(showsBelow(lastShowId).filter(s -> liked.contains(s.getShowId())), me(customerId));
    }

    public RestResult listMyAttentionShows(Long customerId, String latest, Date lastDate, String accessToken) {
        Set<Long> idols = follows.stream().filter(f -> is(customerId, f.customer()) && f.type() == AttentionTargetType.CUSTOMER)
                .map(Follow::target).collect(Collectors.toSet());
        return showList(showsBefore(lastDate).filter(s -> idols.contains(s.getCustomerId())), me(customerId));
    }

    public RestResult listTopShowByLike(int size, String keyWords) {
        return ok("showDtoList", page(shows.values().stream()
                .filter(s -> keyWords == null || contains(s.getExplain(), keyWords) || contains(s.getBrandName(), keyWords))
                .sorted(Comparator.comparing((ShowDTO s) -> likes(ActionTargetType.SHOW, s.getShowId())).reversed()
                        .thenComparing(ShowDTO::getCreateDate, Comparator.reverseOrder()))
                .map(s -> show(s, caller, false)), size));
    }

    public RestResult listStyle() {
        return ok("styles", new TreeSet<ParaDTO>(copy(new ArrayList<ParaDTO>(catalogue.styles))));
    }

    public RestResult listActivity() {
        return ok("activitys", copy(new ArrayList<Object>(catalogue.activities)));
    }

    // ---- likes and views

    /** A like or praise counts once per customer and target; every view is kept. */
    public RestResult addPraise(PraiseDTO praise) {
        Long who = praise.getCustomer() == null ? null : praise.getCustomer().getCustomerId();
        ActionTarget t = praise.getTarget();
        if (!customers.containsKey(who)) {
            return fail(NO_USER);
        }
        if (t == null || !exists(t.getActionTargetType(), t.getActionTargetId()) || praise.getActionType() == null) {
            return fail(NO_TARGET);
        }
        if (praise.getActionType() != ActionType.VIEW && praised(who, t.getActionTargetType(), t.getActionTargetId(),
                praise.getActionType()) != null) {
            return fail("已经操作过了");
        }
        praises.add(new Praise(nextId(), who, t.getActionTargetType(), t.getActionTargetId(), praise.getActionType(), now()));
        return ok();
    }

    public RestResult canclePraise(PraiseDTO praise) {
        ActionTarget t = praise.getTarget();
        Praise p = praise.getCustomer() == null || t == null ? null : praised(praise.getCustomer().getCustomerId(),
                t.getActionTargetType(), t.getActionTargetId(), praise.getActionType());
        if (p == null) {
            return fail(NO_TARGET);
        }
        praises.remove(p);
        return ok();
    }

    /** showId is the paging cursor (a praise id), customerId the customer looking. */
    public RestResult listPraiseByTarget(Long targetId, ActionTargetType targetType, ActionType actionType, Long showId,
            Long customerId) {
        Long viewer = me(customerId);
        return ok("praiseDtoList", page(praisers(targetId, targetType, actionType, showId).map(p -> praise(p, viewer))));
    }

    /** The same customers as listPraiseByTarget, as the social list shows people. */
    public RestResult listSocialPrasiseByTarget(Long targetId, ActionTargetType targetType, ActionType actionType,
            Long showId, Long customerId) {
        Long viewer = me(customerId);
        return ok("attentions", page(praisers(targetId, targetType, actionType, showId).map(p -> {
            AttentionDTO a = new AttentionDTO();
            a.setAttentionId(p.id());
            a.setAttentionTime(p.time());
            a.setCustomer(customer(p.customer(), viewer));
            counts(a, a.getCustomer());
            return a;
        })));
    }

    // ---- comments

    public RestResult addComment(CommentDTO comment) {
        Long who = comment.getCustomer() == null ? null : comment.getCustomer().getCustomerId();
        CommentTarget t = comment.getTarget();
        if (!customers.containsKey(who)) {
            return fail(NO_USER);
        }
        if (t == null || t.getCommentTargetType() == null
                || !exists(ActionTargetType.valueOf(t.getCommentTargetType().name()), t.getCommentTargetId())) {
            return fail(NO_TARGET);
        }
        if (blank(comment.getCommentContent())) {
            return fail("评论不能为空");
        }
        Long quote = comment.getQuoteComment() == null ? null : comment.getQuoteComment().getCommentId();
        if (quote != null && comments.stream().noneMatch(c -> c.id() == quote && c.type() == t.getCommentTargetType()
                && c.target() == t.getCommentTargetId())) {
            return fail("回复的评论不存在");
        }
        Comment c = new Comment(nextId(), who, t.getCommentTargetType(), t.getCommentTargetId(),
                comment.getCommentContent(), now(), quote);
        comments.add(c);
        return ok("commentDto", comment(c, caller, true));
    }

    /** Newest first; commentId is the paging cursor. */
    public RestResult listCommentsOfTarget(Long showId, CommentTargetType targetType, Long commentId) {
        return ok("comments", page(commentsOf(targetType, showId, commentId).map(c -> comment(c, caller, true))));
    }

    // ---- follows

    public RestResult addAttention(AttentionDTO attention) {
        Long who = attention.getCustomer() == null ? null : attention.getCustomer().getCustomerId();
        AttentionTarget t = attention.getTarget();
        if (!customers.containsKey(who)) {
            return fail(NO_USER);
        }
        if (t == null || !exists(t.getAttentionTargetType(), t.getAttentionTargetId())) {
            return fail(NO_TARGET);
        }
        if (t.getAttentionTargetType() == AttentionTargetType.CUSTOMER && who.equals(t.getAttentionTargetId())) {
            return fail("不能关注自己");
        }
        if (followed(who, t.getAttentionTargetType(), t.getAttentionTargetId()) != null) {
            return fail("已经关注过了");
        }
        Follow f = new Follow(nextId(), who, t.getAttentionTargetType(), t.getAttentionTargetId(), now());
        follows.add(f);
        return ok("attention", attention(f, caller, true));
    }

    public RestResult cancleAttention(AttentionDTO attention) {
        AttentionTarget t = attention.getTarget();
        Follow f = attention.getCustomer() == null || t == null ? null
                : followed(attention.getCustomer().getCustomerId(), t.getAttentionTargetType(), t.getAttentionTargetId());
        if (f == null) {
            return fail(NO_TARGET);
        }
        follows.remove(f);
        return ok();
    }

    /** Whom (customers and brands) the customer follows; attentionId is the paging cursor. */
    public RestResult listAllAttentionsOfCustomerId(Long customerId, Long attentionId) {
        return attentions(f -> is(customerId, f.customer()), attentionId, true);
    }

    /** Who follows the target. */
    public RestResult listAllAttentionsOfAttentionTarget(Long targetId, AttentionTargetType targetType, Long attentionId) {
        return attentions(f -> f.type() == targetType && is(targetId, f.target()), attentionId, false);
    }

    /** Friends follow each other: the customer's followers whom the customer follows back. */
    public RestResult listFriendOfCustomerId(Long customerId, Long friendId) {
        return attentions(f -> f.type() == AttentionTargetType.CUSTOMER && is(customerId, f.target())
                && followed(customerId, AttentionTargetType.CUSTOMER, f.customer()) != null, friendId, false);
    }

    /** People the customer does not follow yet, those with the most fans first. */
    public RestResult listInterestedCust(Long customerId) {
        Long me = me(customerId);
        return people(c -> followed(me, AttentionTargetType.CUSTOMER, c) == null, me,
                c -> fans(AttentionTargetType.CUSTOMER, c), PAGE);
    }

    /** The hottest people: fans plus likes on their shows. */
    public RestResult listTopByHotStatistics(Long customerId, int size) {
        return people(c -> true, me(customerId), c -> fans(AttentionTargetType.CUSTOMER, c) + likesOfShowsBy(c), size);
    }

    // ---- catalogue

    public RestResult getAllBrands(Map<String, String> params) {
        Long viewer = me(number(params.get("customerId")));
        return ok("brands", page(catalogue.brands.stream()
                .sorted(Comparator.comparing((BrandDTO b) -> "" + b.getDispchar()).thenComparing(BrandDTO::getBrandname))
                .map(b -> brand(b, viewer)), Integer.MAX_VALUE));
    }

    /** PageBrandTag passes the customer in categoryId; brandFirstCharter is the search text. */
    public RestResult listAllBrand(Long categoryId, String brandFirstCharter) {
        String key = brandFirstCharter == null ? "" : brandFirstCharter.trim();
        return ok("brandDtos", page(catalogue.brands.stream()
                .filter(b -> contains(b.getBrandname(), key) || key.equalsIgnoreCase(b.getDispchar()))
                .map(b -> brand(b, me(categoryId))), Integer.MAX_VALUE));
    }

    /** Brands the customer does not follow, the hot ones (isHot 1) first. */
    public RestResult listRecommendBrands(Long customerId, int size) {
        Long me = me(customerId);
        return ok("brands", page(catalogue.brands.stream()
                .filter(b -> followed(me, AttentionTargetType.BRAND, b.getBrandid()) == null)
                .sorted(Comparator.comparing((BrandDTO b) -> !Integer.valueOf(1).equals(b.getIsHot())))
                .map(b -> brand(b, me)), size));
    }

    /** ContactTask passes the brand id. */
    public RestResult listAllBrandGets(Long brandId) {
        return ok("gogets", copy(new ArrayList<Object>(catalogue.brandGets.getOrDefault(brandId, List.of()))));
    }

    /**
     * Keys: productType (NEW: all, RECOMMEND: of hot brands, ATTENTED: of brands the customer
     * follows), customerId, brandId, listingDate (the cursor, in ms), pageSize.
     */
    public RestResult listNewProducts(Map<String, String> params) {
        String type = params.get("productType");
        Long cursor = number(params.get("listingDate"));
        return products(type == null ? ProductType.NEW : ProductType.valueOf(type), me(number(params.get("customerId"))),
                number(params.get("brandId")), cursor == null ? null : new Date(cursor), null, null,
                params.get("pageSize") == null ? PAGE : Integer.parseInt(params.get("pageSize")));
    }

    /** The screening menu's choice: each Screening's code must be the product's attribute named by its clause. */
    public RestResult listNewProducts(Parameters parameter) {
        return products(parameter.getProductType() == null ? ProductType.SCREENING : parameter.getProductType(),
                me(parameter.getCustomerId()), null, null, parameter.getScreenings(), parameter.getGender(), PAGE);
    }

    public RestResult getAppScreeningMap(boolean isGril) {
        return ok("screening", copy(new HashMap<String, List<Screening>>(
                catalogue.screening.getOrDefault(isGril ? "girl" : "boy", Map.of()))));
    }

    /** typeCode, when given, is the discount's source. */
    public RestResult listDiscountings(Long currentCustomerId, Long discountId, String typeCode) {
        Long viewer = me(currentCustomerId);
        return ok("discountings", page(catalogue.discountings.stream()
                .filter(d -> below(discountId, d.getDiscountingId()) && (typeCode == null || typeCode.equals(d.getSource())))
                .sorted(Comparator.comparing(DiscountingDTO::getDiscountingId).reversed()).map(d -> {
                    DiscountingDTO o = copy(d);
                    o.setApiExtraInfo(actionInfo(ActionTargetType.DISCOUNTING, d.getDiscountingId(), viewer));
                    return o;
                })));
    }

    /** The products the customer likes, latest like first, liked before date. */
    public RestResult listMyCollectProduct(Long customerId, Date date, String accessToken) {
        return ok("products", page(praises.stream().filter(p -> is(customerId, p.customer())
                && p.type() == ActionTargetType.PRODUCT && p.action() == ActionType.LIKE && before(date, p.time()))
                .sorted(Comparator.comparing(Praise::id).reversed())
                .map(p -> product(catalogue.product(p.target()), customerId))));
    }

    public RestResult listKnowledge(KnowledgeDTO knowledge) {
        Date cursor = knowledge == null ? null : knowledge.getPublishDate();
        return ok("knowledgeDtos", copy(page(catalogue.knowledge.stream().filter(k -> before(cursor, k.getPublishDate()))
                .sorted(Comparator.comparing(KnowledgeDTO::getPublishDate).reversed()))));
    }

    public RestResult listTstage(TstageDTO tstage) {
        Date cursor = tstage == null ? null : tstage.getCreateDate();
        return ok("tstageDtos", copy(page(catalogue.tstages.stream().filter(t -> before(cursor, t.getCreateDate()))
                .sorted(Comparator.comparing(TstageDTO::getCreateDate).reversed()))));
    }

    /**
     * A scanned text: the listed products whose code is one of its words, or whose name or brand
     * holds one of them. Nothing found is a failure, whose message the scan page shows.
     */
    public RestResult scanQuery(String keywords, Long customerId) {
        List<String> words = keywords == null ? List.of() : List.of(keywords.trim().split("\\s+"));
        ArrayList<ProductDTO> found = page(listed(null, null).filter(p -> words.stream().anyMatch(w -> !w.isEmpty()
                && (w.equalsIgnoreCase(p.getProductCode()) || contains(p.getProductName(), w)
                        || catalogue.brand(p.getBrandId()) != null && contains(catalogue.brand(p.getBrandId()).getBrandname(), w))))
                .map(p -> product(p, me(customerId))));
        return found.isEmpty() ? fail("没有找到与“" + keywords + "”相关的商品") : ok("products", found);
    }

    /** The products the customer viewed after date, each once, with its latest visit. */
    public RestResult listFootprintDate(Long customerId, Date date) {
        Map<Long, Praise> last = new HashMap<Long, Praise>();
        for (Praise p : praises) {
            if (is(customerId, p.customer()) && p.type() == ActionTargetType.PRODUCT && p.action() == ActionType.VIEW
                    && (date == null || p.time().after(date))) {
                last.put(p.target(), p);
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return ok("productDtoList", page(last.values().stream().sorted(Comparator.comparing(Praise::id).reversed()).map(p -> {
            ProductDTO o = product(catalogue.product(p.target()), customerId);
            o.setCustomerId(customerId);
            o.setVisitTime(p.time());
            o.setVisitDate(day.format(p.time()));
            return o;
        }), Integer.MAX_VALUE));
    }

    public RestResult getCategory() {
        return ok("categoryList", copy(new ArrayList<CategoryDTO>(catalogue.categories)));
    }

    public RestResult getAttrible() {
        return ok("attribleMap", new HashMap<String, String>(catalogue.attributes));
    }

    /** One product for each category, the most liked (then newest) that suits the customer's gender. */
    public RestResult whatToTommrrow(CustomerDTO customerDTO) {
        Long who = customerDTO != null && customerDTO.getCustomerId() != null ? customerDTO.getCustomerId() : caller;
        CustomerDTO c = who == null ? null : customers.get(who);
        Map<Long, ProductDTO> best = new LinkedHashMap<Long, ProductDTO>();
        listed(null, c == null ? null : c.getGender())
                .sorted(Comparator.comparing((ProductDTO p) -> likes(ActionTargetType.PRODUCT, p.getProductId())).reversed()
                        .thenComparing(ProductDTO::getListingDate, Comparator.reverseOrder()))
                .forEach(p -> best.putIfAbsent(p.getCategoryId(), p));
        MatchResultInfoDTO info = new MatchResultInfoDTO();
        info.setMatchItems(page(best.values().stream().limit(4).map(p -> {
            MatchItemDTO item = new MatchItemDTO();
            item.setMatchItemId(p.getProductId());
            item.setProduct(product(p, who));
            item.setReasons("同类单品中最受喜欢（" + likes(ActionTargetType.PRODUCT, p.getProductId()) + "人喜欢）");
            return item;
        })));
        return ok("matched", info);
    }

    // ---- wardrobe

    public RestResult uploadAlmirahs(Long customerId, List<AlmirahDetailDto> list) throws Exception {
        return sync(customerId, list, almirahs, "almirahDetailDtoList", "almirahDetailId", "picPath", "createDate", d -> {
            CategoryDTO sub = catalogue.category(d.getSubCategoryName());
            d.setSubCategoryId(sub == null ? null : sub.getCategoryId());
        });
    }

    public RestResult uploadAlmirahMatchs(Long customerId, List<AlmirahMatchDto> list) throws Exception {
        return sync(customerId, list, matchs, "almirahMatchDtoList", "almirahMatchId", "mainPicPath", "matchDate",
                m -> m.setDetailMap(m.getDetailMap() == null ? new HashMap<String, Long>() : new HashMap<String, Long>(m.getDetailMap())));
    }

    /**
     * Wardrobe items (AlmirahDetailDto, AlmirahMatchDto), named by their properties. Operation
     * flags: 1 adds, 2 edits (adds when the id is unknown), 3 deletes; another customer's items
     * are left alone, a picture sent replaces the item's. Answers the items added and edited.
     */
    private <T> RestResult sync(Long customerId, List<T> list, Map<Long, T> store, String key, String id, String pic,
            String created, Consumer<T> complete) throws Exception {
        if (!customers.containsKey(customerId)) {
            return fail(NO_USER);
        }
        ArrayList<T> kept = new ArrayList<T>();
        for (T sent : list) {
            T old = store.get(property(sent, id));
            Object operation = property(sent, "operationFlag");
            if (old != null && !customerId.equals(property(old, "customerId"))) {
                continue;
            }
            if (operation.equals(AlmirahMatchDto.operation_delete) && old != null) {
                store.remove(property(old, id));
            } else if (operation.equals(AlmirahMatchDto.operation_inster) || operation.equals(AlmirahMatchDto.operation_update)) {
                Document file = (Document) property(sent, "file");
                property(sent, "file", null);
                T n = copy(sent);
                property(n, id, old != null ? property(old, id) : (Object) nextId());
                property(n, "customerId", customerId);
                String path = keep(file, Constants.Social_Almirah_URL_Prefix, false);
                property(n, pic, path != null ? path : old != null ? property(old, pic) : null);
                Object date = old != null ? property(old, created) : property(sent, created);
                property(n, created, date != null ? date : now());
                property(n, "modifyDate", now());
                complete.accept(n);
                store.put((Long) property(n, id), n);
                kept.add(copy(n));
            }
        }
        wardrobeDates.put(customerId, now());
        return ok(key, kept);
    }

    private static Object property(Object bean, String name) throws Exception {
        return new PropertyDescriptor(name, bean.getClass()).getReadMethod().invoke(bean);
    }

    private static void property(Object bean, String name, Object value) throws Exception {
        new PropertyDescriptor(name, bean.getClass()).getWriteMethod().invoke(bean, value);
    }

    public RestResult getAlmirahsByCustId(Long customerId) {
        return ok("almirahDetailDtoList", copy(page(almirahs.values().stream().filter(a -> customerId.equals(a.getCustomerId())),
                Integer.MAX_VALUE)));
    }

    public RestResult getAlmirahMatchsByCustId(Long customerId) {
        return ok("almirahMatchDtoList", copy(page(matchs.values().stream().filter(m -> customerId.equals(m.getCustomerId())),
                Integer.MAX_VALUE)));
    }

    /** The app passes the customer id: when that customer's wardrobe last changed, null if never. */
    public RestResult getLastUpdateDate(Long channelId) {
        return ok("lastUpdateDate", wardrobeDates.get(channelId));
    }

    public RestResult saveOpinion(OpinionDTO opinionDTO) {
        if (opinionDTO == null || blank(opinionDTO.getContent())) {
            return fail("内容不能为空");
        }
        OpinionDTO o = copy(opinionDTO);
        o.setSubmitDate(now());
        opinions.add(o);
        return ok("opinionDto", copy(o));
    }

    // ---- answers as the app sees them

    private CustomerDTO customer(long id, Long viewer) {
        CustomerDTO c = copy(customers.get(id));
        c.setPassword(null);
        c.setNewPassword(null);
        APIExtraInfo i = new APIExtraInfo();
        i.setTargetId(id);
        i.setShowCount((int) shows.values().stream().filter(s -> s.getCustomerId() == id).count());
        i.setAttentCount(fans(AttentionTargetType.CUSTOMER, id));
        i.setIdolCount((int) follows.stream().filter(f -> f.customer() == id && f.type() == AttentionTargetType.CUSTOMER).count());
        i.setShowLikeCount(likesBy(id, ActionTargetType.SHOW));
        i.setCollectCount(likesBy(id, ActionTargetType.PRODUCT));
        i.setLikeCount(likesOfShowsBy(id));
        i.setAttented(followed(viewer, AttentionTargetType.CUSTOMER, id) != null);
        c.setApiExtraInfo(i);
        return c;
    }

    private ShowDTO show(ShowDTO s, Long viewer, boolean detail) {
        ShowDTO o = copy(s);
        o.setCustomer(customer(s.getCustomerId(), viewer));
        APIExtraInfo i = actionInfo(ActionTargetType.SHOW, s.getShowId(), viewer);
        i.setAttented(followed(viewer, AttentionTargetType.CUSTOMER, s.getCustomerId()) != null);
        o.setApiExtraInfo(i);
        if (detail) {
            o.setLikeList(page(praisers(s.getShowId(), ActionTargetType.SHOW, ActionType.LIKE, null).map(p -> praise(p, viewer))));
            o.setCommentList(page(commentsOf(CommentTargetType.SHOW, s.getShowId(), null).map(c -> comment(c, viewer, true))));
        }
        return o;
    }

    private PraiseDTO praise(Praise p, Long viewer) {
        PraiseDTO dto = new PraiseDTO();
        dto.setPraiseId(p.id());
        dto.setActionType(p.action());
        dto.setExecuteTime(p.time());
        dto.setCustomer(customer(p.customer(), viewer));
        return dto;
    }

    private ProductDTO product(ProductDTO p, Long viewer) {
        ProductDTO o = copy(p);
        BrandDTO b = brand(catalogue.brand(p.getBrandId()), viewer);
        if (b != null) {
            o.setBrand(b);
            o.setBrandName(b.getBrandname());
            o.setBrandLogo(b.getLogo());
        }
        o.setApiExtraInfo(actionInfo(ActionTargetType.PRODUCT, p.getProductId(), viewer));
        if (p.getChildren() != null) {
            o.setChildren(page(p.getChildren().stream().map(c -> product(catalogue.product(c.getProductId()), viewer)),
                    Integer.MAX_VALUE));
        }
        return o;
    }

    private BrandDTO brand(BrandDTO b, Long viewer) {
        if (b == null) {
            return null;
        }
        BrandDTO o = copy(b);
        APIExtraInfo i = actionInfo(ActionTargetType.BRAND, b.getBrandid(), viewer);
        i.setAttentCount(fans(AttentionTargetType.BRAND, b.getBrandid()));
        i.setAttented(followed(viewer, AttentionTargetType.BRAND, b.getBrandid()) != null);
        o.setApiExtraInfo(i);
        return o;
    }

    private APIExtraInfo actionInfo(ActionTargetType type, long id, Long viewer) {
        APIExtraInfo i = new APIExtraInfo();
        i.setTargetId(id);
        i.setLikeCount(likes(type, id));
        i.setViewCount((int) praises.stream().filter(p -> p.type() == type && p.target() == id && p.action() == ActionType.VIEW).count());
        i.setLiked(praised(viewer, type, id, ActionType.LIKE) != null);
        i.setViewed(praised(viewer, type, id, ActionType.VIEW) != null);
        i.setCommentCount((int) comments.stream().filter(c -> c.type().name().equals(type.name()) && c.target() == id).count());
        return i;
    }

    private CommentDTO comment(Comment c, Long viewer, boolean withQuote) {
        CommentDTO o = new CommentDTO(c.id());
        o.setCommentContent(c.content());
        o.setCommentDate(c.time());
        o.setServiceDate(new Date());
        o.setCustomer(customer(c.customer(), viewer));
        if (withQuote && c.quote() != null) {
            comments.stream().filter(q -> q.id() == c.quote()).findFirst().ifPresent(q -> o.setQuoteComment(comment(q, viewer, false)));
        }
        return o;
    }

    private AttentionDTO attention(Follow f, Long viewer, boolean ofTarget) {
        AttentionDTO a = new AttentionDTO();
        a.setAttentionId(f.id());
        a.setAttentionTime(f.time());
        a.setTargetType(f.type());
        a.setCustomer(customer(f.customer(), viewer));
        a.setTarget(f.type() == AttentionTargetType.CUSTOMER ? customer(f.target(), viewer)
                : brand(catalogue.brand(f.target()), viewer));
        counts(a, ofTarget ? a.getTarget() : a.getCustomer());
        return a;
    }

    /** The social list shows these counts of the person (or brand) in the row. */
    private static void counts(AttentionDTO a, AttentionTarget shown) {
        APIExtraInfo i = shown.getApiExtraInfo();
        a.setAttented(i.isAttented());
        a.setShowCount(i.getShowCount());
        a.setFanCount(i.getAttentCount());
        a.setAttentCount(i.getIdolCount());
        a.setLikeCount(i.getLikeCount());
    }

    // ---- queries

    private RestResult showList(Stream<ShowDTO> shown, Long viewer) {
        return ok("showDtoList", page(shown.map(s -> show(s, viewer, false))));
    }

    private Stream<ShowDTO> showsBefore(Date cursor) {
        return shows.values().stream().filter(s -> before(cursor, s.getCreateDate()))
                .sorted(Comparator.comparing(ShowDTO::getCreateDate).reversed());
    }

    private Stream<ShowDTO> showsBelow(Long cursor) {
        return shows.values().stream().filter(s -> below(cursor, s.getShowId()))
                .sorted(Comparator.comparing(ShowDTO::getShowId).reversed());
    }

    private static boolean ofType(ShowDTO s, String type) {
        return type == null || "2".equals(type) == "2".equals(s.getType());
    }

    private RestResult attentions(Predicate<Follow> which, Long cursor, boolean ofTarget) {
        return ok("attentions", page(follows.stream().filter(f -> which.test(f) && below(cursor, f.id()))
                .sorted(Comparator.comparing(Follow::id).reversed()).map(f -> attention(f, caller, ofTarget))));
    }

    private RestResult people(Predicate<Long> which, Long me, ToIntFunction<Long> score, int size) {
        return ok("customerDtos", page(customers.keySet().stream().filter(c -> !c.equals(me) && which.test(c))
                .sorted(Comparator.comparingInt(score).reversed().thenComparing(Comparator.reverseOrder()))
                .map(c -> customer(c, me)), size));
    }

    /** Listed (not delisted) products suiting the gender, when both sides name one. */
    private Stream<ProductDTO> listed(Set<Screening> screenings, String gender) {
        Date now = new Date();
        return catalogue.products.stream().filter(p -> (p.getDelistingDate() == null || p.getDelistingDate().after(now))
                && (gender == null || attr(p, "gender") == null || gender.equals(attr(p, "gender")))
                && (screenings == null || screenings.stream().allMatch(s -> s.getCode() != null && s.getCode().equals(attr(p, s.getClause())))));
    }

    private RestResult products(ProductType type, Long viewer, Long brandId, Date cursor, Set<Screening> screenings,
            String gender, int size) {
        return ok("products", page(listed(screenings, gender)
                .filter(p -> (brandId == null || brandId.equals(p.getBrandId())) && before(cursor, p.getListingDate())
                        && (type != ProductType.RECOMMEND || isHot(p.getBrandId()))
                        && (type != ProductType.ATTENTED || followed(viewer, AttentionTargetType.BRAND, p.getBrandId()) != null))
                .sorted(Comparator.comparing(ProductDTO::getListingDate).reversed()).map(p -> product(p, viewer)), size));
    }

    private boolean isHot(Long brandId) {
        BrandDTO b = catalogue.brand(brandId);
        return b != null && Integer.valueOf(1).equals(b.getIsHot());
    }

    private static String attr(ProductDTO p, String name) {
        return p.getAttrANDvalues() == null ? null : p.getAttrANDvalues().get(name);
    }

    private boolean exists(ActionTargetType type, Long id) {
        return id != null && type != null && switch (type) {
            case SHOW -> shows.containsKey(id);
            case PRODUCT -> catalogue.product(id) != null;
            case BRAND -> catalogue.brand(id) != null;
            case DISCOUNTING -> catalogue.discounting(id) != null;
            default -> false;
        };
    }

    private boolean exists(AttentionTargetType type, Long id) {
        return type == AttentionTargetType.CUSTOMER ? customers.containsKey(id)
                : type == AttentionTargetType.BRAND && id != null && catalogue.brand(id) != null;
    }

    private Praise praised(Long who, ActionTargetType type, Long target, ActionType action) {
        return praises.stream().filter(p -> is(who, p.customer()) && p.type() == type && is(target, p.target())
                && p.action() == action).findFirst().orElse(null);
    }

    /** Each customer once, with the latest of their actions on the target; newest first. */
    private Stream<Praise> praisers(Long target, ActionTargetType type, ActionType action, Long cursor) {
        Map<Long, Praise> last = new HashMap<Long, Praise>();
        for (Praise p : praises) {
            if (p.type() == type && is(target, p.target()) && p.action() == action) {
                last.put(p.customer(), p);
            }
        }
        return last.values().stream().filter(p -> below(cursor, p.id())).sorted(Comparator.comparing(Praise::id).reversed());
    }

    private Stream<Comment> commentsOf(CommentTargetType type, Long target, Long cursor) {
        return comments.stream().filter(c -> c.type() == type && is(target, c.target()) && below(cursor, c.id()))
                .sorted(Comparator.comparing(Comment::id).reversed());
    }

    private Follow followed(Long who, AttentionTargetType type, Long target) {
        return follows.stream().filter(f -> is(who, f.customer()) && f.type() == type && is(target, f.target()))
                .findFirst().orElse(null);
    }

    private int fans(AttentionTargetType type, long id) {
        return (int) follows.stream().filter(f -> f.type() == type && f.target() == id).count();
    }

    private int likes(ActionTargetType type, long id) {
        return (int) praises.stream().filter(p -> p.type() == type && p.target() == id && p.action() == ActionType.LIKE).count();
    }

    private int likesBy(long customer, ActionTargetType type) {
        return (int) praises.stream().filter(p -> p.customer() == customer && p.type() == type && p.action() == ActionType.LIKE).count();
    }

    private int likesOfShowsBy(long customer) {
        return shows.values().stream().filter(s -> s.getCustomerId() == customer)
                .mapToInt(s -> likes(ActionTargetType.SHOW, s.getShowId())).sum();
    }

    private CustomerDTO byCode(String code) {
        for (CustomerDTO c : customers.values()) {
            if (c.getUserCode().equalsIgnoreCase(code == null ? "" : code.trim())) {
                return c;
            }
        }
        return null;
    }

    // ---- helpers

    /** A received picture is kept under the files folder; the answer is its path there (with the size of a show picture). */
    private String keep(Document doc, String prefix, boolean withSize) throws IOException {
        if (doc == null || !doc.isFile()) {
            return null;
        }
        String name = doc.getName();
        String path = prefix.replaceAll("/$", "") + "/" + UUID.randomUUID()
                + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg");
        File to = new File(filesDir, path);
        to.getParentFile().mkdirs();
        Files.copy(doc.toPath(), to.toPath());
        BufferedImage image = withSize ? ImageIO.read(to) : null;
        return image == null ? path : path + "?width=" + image.getWidth() + "&height=" + image.getHeight();
    }

    /** Whether the caller (when the call names one) is that customer. */
    private boolean mine(Long customerId) {
        return caller == null || caller.equals(customerId);
    }

    /** The customer an argument names, else the caller. */
    private Long me(Long given) {
        return given != null && given > 0 ? given : caller;
    }

    private long nextId() {
        return ++lastId;
    }

    /** Strictly rising times, so that a time is a safe paging cursor. */
    private Date now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    private static boolean is(Long a, long b) {
        return a != null && a == b;
    }

    private static boolean below(Long cursor, long id) {
        return cursor == null || id < cursor;
    }

    private static boolean before(Date cursor, Date d) {
        return cursor == null || d != null && d.before(cursor);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static Long number(String s) {
        return blank(s) ? null : Long.valueOf(s.trim());
    }

    private static <T> ArrayList<T> page(Stream<T> s) {
        return page(s, PAGE);
    }

    private static <T> ArrayList<T> page(Stream<T> s, int size) {
        return s.limit(size).collect(Collectors.toCollection(ArrayList::new));
    }

    static RestResult ok(Object... keysAndValues) {
        RestResult r = new RestResult();
        r.setSuccess(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.addResult((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }

    static RestResult fail(String message) {
        RestResult r = new RestResult();
        r.setSuccess(false);
        r.setErrorMessage(message);
        return r;
    }

    /** A deep copy, so that what an answer carries is not the stored object. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("can not copy " + o, e);
        }
    }
}
