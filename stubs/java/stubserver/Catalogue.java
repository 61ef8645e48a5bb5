/*
 * Stub server: the catalogue that no FashionAPI call writes (brands and their shops, products,
 * discounts, knowledge and T-stage articles, show styles, activities, the screening menu,
 * wardrobe categories and tags), read once from the JSON data file stubs/data/catalogue.json.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import com.mm.api.Screening;
import com.mm.dto.ActivityDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CategoryDTO;
import com.mm.dto.DiscountingDTO;
import com.mm.dto.GoGetInfoDTO;
import com.mm.dto.KnowledgeDTO;
import com.mm.dto.ParaDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.TstageDTO;

/**
 * The data file's top-level fields; each list holds the DTOs as the API hands them out, dates as
 * "yyyy-MM-dd" (see the README's stubs/ section for the format).
 */
public class Catalogue {

    public static final String FILE = "catalogue.json";

    public List<BrandDTO> brands = new ArrayList<BrandDTO>();
    /** Shops where a brand sells, by brand id. */
    public Map<Long, List<GoGetInfoDTO>> brandGets = new HashMap<Long, List<GoGetInfoDTO>>();
    public List<ProductDTO> products = new ArrayList<ProductDTO>();
    public List<DiscountingDTO> discountings = new ArrayList<DiscountingDTO>();
    public List<KnowledgeDTO> knowledge = new ArrayList<KnowledgeDTO>();
    public List<TstageDTO> tstages = new ArrayList<TstageDTO>();
    public List<ParaDTO> styles = new ArrayList<ParaDTO>();
    public List<ActivityDTO> activities = new ArrayList<ActivityDTO>();
    /** "girl" and "boy", each a map of menu title ("类别", "风格") to its entries. */
    public Map<String, Map<String, List<Screening>>> screening = new HashMap<String, Map<String, List<Screening>>>();
    /** Wardrobe sub-categories, each naming its main category in parentName. */
    public List<CategoryDTO> categories = new ArrayList<CategoryDTO>();
    /** Wardrobe tag names to their values joined by ";". */
    public Map<String, String> attributes = new HashMap<String, String>();

    public static Catalogue read(File dataDir) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.readValue(new File(dataDir, FILE), Catalogue.class);
        } catch (IOException e) {
            throw new UncheckedIOException("can not read " + new File(dataDir, FILE), e);
        }
    }

    BrandDTO brand(Long id) {
        return find(brands, b -> b.getBrandid().equals(id));
    }

    ProductDTO product(Long id) {
        return find(products, p -> p.getProductId().equals(id));
    }

    DiscountingDTO discounting(Long id) {
        return find(discountings, d -> d.getDiscountingId().equals(id));
    }

    CategoryDTO category(String name) {
        return find(categories, c -> c.getCategoryName().equals(name));
    }

    private static <T> T find(List<T> list, Predicate<T> which) {
        return list.stream().filter(which).findFirst().orElse(null);
    }
}
