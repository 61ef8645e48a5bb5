package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.api.CommentTargetType;
import com.mm.api.FashionAPI;
import com.mm.constants.Constants;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.rmi.core.Document;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilRMI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend's rules, called through the app's own RMI client (UtilRMI). */
@RunWith(RobolectricTestRunner.class)
public class RmiHostTest {

    private FashionAPI api;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LoginManager.logout();
        api = UtilRMI.getFashionAPI();
    }

    /** The user the app is logged in as: NetWorkInterceptor sends that customer id in the header. */
    private static long as(long id) {
        LoginManager.setUserFromTB(new CustomerDTO(id));
        return id;
    }

    private long register(String password) {
        CustomerDTO c = new CustomerDTO();
        c.setEmail(UUID.randomUUID() + "@mail.example");
        c.setNickName("nick");
        c.setPassword(password);
        c.setSourceType("1");
        return ((CustomerDTO) api.reg(c).getResult("customer")).getCustomerId();
    }

    private static Document picture() throws Exception {
        File f = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
        return new Document(f.getPath());
    }

    @Test
    public void registerThenLogIn() {
        CustomerDTO c = new CustomerDTO();
        c.setEmail(UUID.randomUUID() + "@mail.example");
        c.setPassword("secret");
        c.setSourceType("1");
        long id = ((CustomerDTO) api.reg(c).getResult("customer")).getCustomerId();

        RestResult taken = api.reg(c);
        assertFalse(taken.isSuccess());
        assertEquals(Constants.User_Name_Already_Exists, taken.getErrorMessage());
        assertNull(taken.getResult("customer"));

        CustomerDTO login = new CustomerDTO();
        login.setUserCode(c.getEmail());
        login.setPassword("secret");
        CustomerDTO in = (CustomerDTO) api.login(login).getResult("customer");
        assertEquals(id, (long) in.getCustomerId());
        assertNull(in.getPassword());
        login.setPassword("wrong");
        assertNull(api.login(login).getResult("customer"));
    }

    @Test
    public void postedShowIsListedWithItsPicture() throws Exception {
        long me = as(register("p"));
        ShowDTO show = new ShowDTO();
        show.setCustomerId(me);
        show.setType("2");
        show.setExplain("posing");
        long showId = ((ShowDTO) api.addShow(show).getResult("showDto")).getShowId();
        String picPath = (String) api.updateShowPicturePath(showId, picture()).getResult("picPath");
        assertTrue(picPath, picPath.startsWith("files/show/") && picPath.endsWith("?width=4&height=3"));
        assertTrue(new File(StubServer.start().getFilesDir(), picPath.split("\\?")[0]).isFile());

        List<?> posing = (List<?>) api.listShows(null, "2", me, (Date) null, null).getResult("showDtoList");
        ShowDTO listed = (ShowDTO) posing.get(0);
        assertEquals(showId, (long) listed.getShowId());
        assertEquals(picPath, listed.getPicPath());
        assertEquals(me, (long) listed.getCustomer().getCustomerId());
        List<?> reality = (List<?>) api.listShows(null, "1", me, (Date) null, null).getResult("showDtoList");
        assertTrue(reality.stream().noneMatch(s -> ((ShowDTO) s).getShowId() == showId));
    }

    @Test
    public void commentsAreListedNewestFirstWithTheirQuote() {
        long me = as(register("p"));
        ShowDTO show = new ShowDTO();
        show.setCustomerId(me);
        ShowDTO posted = (ShowDTO) api.addShow(show).getResult("showDto");
        CommentDTO first = new CommentDTO();
        first.setCustomer(new CustomerDTO(me));
        first.setTarget(posted);
        first.setCommentContent("nice");
        long firstId = ((CommentDTO) api.addComment(first).getResult("commentDto")).getCommentId();
        CommentDTO reply = new CommentDTO();
        reply.setCustomer(new CustomerDTO(me));
        reply.setTarget(posted);
        reply.setCommentContent("thanks");
        reply.setQuoteComment(new CommentDTO(firstId));
        assertTrue(api.addComment(reply).isSuccess());
        reply.setQuoteComment(new CommentDTO(firstId + 1000));
        assertFalse(api.addComment(reply).isSuccess());

        List<?> comments = (List<?>) api.listCommentsOfTarget(posted.getShowId(), CommentTargetType.SHOW, null)
                .getResult("comments");
        assertEquals(2, comments.size());
        assertEquals("thanks", ((CommentDTO) comments.get(0)).getCommentContent());
        assertEquals(firstId, (long) ((CommentDTO) comments.get(0)).getQuoteComment().getCommentId());
        assertEquals(2, ((ShowDTO) api.getShowById(posted.getShowId(), me).getResult("showDto")).getApiExtraInfo()
                .getCommentCount());
    }

    @Test
    public void friendsFollowEachOther() {
        long a = register("p");
        long b = register("p");
        as(a);
        assertTrue(follow(a, b).isSuccess());
        assertFalse(follow(a, a).isSuccess());
        assertTrue(((List<?>) api.listFriendOfCustomerId(a, null).getResult("attentions")).isEmpty());
        assertTrue(follow(b, a).isSuccess());

        List<?> friends = (List<?>) api.listFriendOfCustomerId(a, Long.MAX_VALUE).getResult("attentions");
        assertEquals(b, (long) ((AttentionDTO) friends.get(0)).getCustomer().getCustomerId());
        CustomerDTO seen = (CustomerDTO) api.getCustomerById(b).getResult("customer");
        assertTrue(seen.getApiExtraInfo().isAttented());
        assertEquals(1, seen.getApiExtraInfo().getAttentCount());
        assertEquals(1, seen.getApiExtraInfo().getIdolCount());
        AttentionDTO mine = (AttentionDTO) ((List<?>) api.listAllAttentionsOfCustomerId(a, null).getResult("attentions")).get(0);
        assertEquals(b, (long) mine.getTarget().getAttentionTargetId());
    }

    private RestResult follow(long who, long whom) {
        AttentionDTO attention = new AttentionDTO();
        attention.setCustomer(new CustomerDTO(who));
        attention.setTarget(new CustomerDTO(whom));
        return api.addAttention(attention);
    }

    @Test
    public void uploadedWardrobeIsReadBack() throws Exception {
        long id = register("p");
        assertNull(api.getLastUpdateDate(id).getResult("lastUpdateDate"));
        AlmirahDetailDto cloth = new AlmirahDetailDto();
        cloth.setOperationFlag(AlmirahMatchDto.operation_inster);
        cloth.setLocalId(7);
        cloth.setCategoryName("上衣");
        cloth.setSubCategoryName("大衣");
        cloth.setFile(picture());
        ArrayList<AlmirahDetailDto> upload = new ArrayList<AlmirahDetailDto>();
        upload.add(cloth);
        AlmirahDetailDto kept = ((List<AlmirahDetailDto>) api.uploadAlmirahs(id, upload).getResult("almirahDetailDtoList")).get(0);
        assertEquals(7, kept.getLocalId());
        assertEquals(Long.valueOf(1002), kept.getSubCategoryId());
        assertTrue(kept.getPicPath().startsWith("files/social/"));

        List<AlmirahDetailDto> stored = (List<AlmirahDetailDto>) api.getAlmirahsByCustId(id).getResult("almirahDetailDtoList");
        assertEquals(kept.getAlmirahDetailId(), stored.get(0).getAlmirahDetailId());
        assertTrue(api.getLastUpdateDate(id).getResult("lastUpdateDate") instanceof Date);

        kept.setOperationFlag(AlmirahMatchDto.operation_delete);
        upload.set(0, kept);
        api.uploadAlmirahs(id, upload);
        assertTrue(((List<?>) api.getAlmirahsByCustId(id).getResult("almirahDetailDtoList")).isEmpty());
    }
}
