package com.garledor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.handlers.AppHandler;
import com.garledor.customer.business.models.CleaningRequestData;
import com.garledor.customer.business.models.CleaningRequestIdInput;
import com.garledor.customer.business.models.CleaningRequestResponse;
import com.garledor.customer.business.models.ProductAllInput;
import com.garledor.customer.business.models.ProductAllResponse;
import com.garledor.customer.business.models.ProductData;
import com.garledor.customer.business.models.ProductSearchInput;
import com.garledor.customer.business.models.ProductSearchResponse;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.CommonObjects;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AppHandler calls and the MainActivity method that no screen reaches yet. */
public class UnreachedCallsTest extends AppTestBase {

    /** What a listener was answered: the response, or the error text under "error". */
    private final List<Object> answer = new ArrayList<>();

    @Before
    public void appContext() {
        CommonObjects.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void productAllPagesTheCatalogue() {
        ProductAllInput input = new ProductAllInput();
        input.setPage(2);
        input.setPagination(1);
        input.setPerPage(5);
        AppHandler.productAll(input, new AppHandler.ProductAllListener() {
            public void onProductAll(ProductAllResponse response) { answer.add(response); }
            public void onError(String error) { answer.add("error " + error); }
        });
        waitFor(() -> !answer.isEmpty());
        assertEquals(Arrays.asList("Paper towels 6 rolls", "Dish soap", "Orange juice 52 oz", "Cheddar cheese 8 oz", "Phone charger cable"),
                names(((ProductAllResponse) answer.get(0)).getData().getData()));
    }

    @Test
    public void productSearchAsksTheKeywordSearchServiceAndReportsNoHitsAsEmptyError() {
        for (String keyword : new String[]{"coffee", "caviar"}) {
            ProductSearchInput input = new ProductSearchInput();
            input.setKeyword(keyword);
            AppHandler.productSearch(input, new AppHandler.ProductSearchListener() {
                public void onProductSearch(ProductSearchResponse response) { answer.add(response); }
                public void onError(String error) { answer.add("error " + error); }
            });
        }
        waitFor(() -> answer.size() == 2);
        Object hits = answer.get(0) instanceof ProductSearchResponse ? answer.get(0) : answer.get(1);
        assertEquals(Arrays.asList("Ground coffee 12 oz"), names(((ProductSearchResponse) hits).getProductData()));
        assertEquals("error ", answer.get(0) == hits ? answer.get(1) : answer.get(0));
    }

    @Test
    public void cleaningRequestDetailDevFetchesARequestById() throws Exception {
        int userId = signedIn("ada@example.com").getData().getId();
        JsonObject added = addCleaning(userId, null, 1);
        for (String id : new String[]{added.get("id").getAsString(), "999"}) {
            CleaningRequestIdInput input = new CleaningRequestIdInput();
            input.setCleaningRequestId(id);
            AppHandler.cleaningRequestDetailDev(input, new AppHandler.CleaningRequestListener() {
                public void onCleaningRequest(CleaningRequestResponse response) { answer.add(response); }
                public void onError(String error) { answer.add("error " + error); }
            });
            int count = answer.size() + 1;
            waitFor(() -> answer.size() == count);
        }
        assertEquals(added.get("u_cleaner_id").getAsString(), ((CleaningRequestResponse) answer.get(0)).getData().getUCleanerId());
        assertEquals("error Cleaning request not found", answer.get(1));
    }

    @Test
    public void setCleaningRequestDataKeepsTheExtraForLaterStarts() {
        CleaningRequestData data = new CleaningRequestData();
        data.setId(7);
        data.setUCleanerId("CL100007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(CleaningRequestData.class.getSimpleName(), new Gson().toJson(data));
        MainActivity main = launch(intent);
        assertNull(main.getCleaningRequestData());
        main.setCleaningRequestData();
        assertEquals("CL100007", main.getCleaningRequestData().getUCleanerId());
        // the extra is blanked once kept, and what was kept is read back from the preferences
        assertEquals("", main.getIntent().getStringExtra(CleaningRequestData.class.getSimpleName()));
        main.setCleaningRequestData();
        assertEquals(Integer.valueOf(7), main.getCleaningRequestData().getId());
        CommonMethods.setStringPreference(main, main.getString(R.string.app_name), CleaningRequestData.class.getSimpleName(), "");
        main.setCleaningRequestData();
        assertNull(main.getCleaningRequestData());
    }

    private static List<String> names(List<ProductData> products) {
        List<String> names = new ArrayList<>();
        for (ProductData product : products) names.add(product.getName());
        return names;
    }
}
