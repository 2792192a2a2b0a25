/*
 * Tests CallRepository's calls cache and SessionManager's page-size rule without opening a screen.
 * Only the round-trip test signs in, so that it can cache a real page from the server; the other
 * two need no request.
 */
package com.syreno.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.network.dto.PagedResponse;
import com.syreno.caller.repository.CallRepository;
import com.syreno.caller.session.SessionManager;

import org.junit.Test;

/** The public calls beside the screens: the calls cache and the page size rule. */
public class PublicCallsTest extends ServerTestBase {

    @Test
    public void fetchedPageSurvivesEncodeSaveAndDecode() {
        signIn();
        CallRepository repository = new CallRepository();
        SessionManager session = new SessionManager(app());
        // The assertions below fix the shape of this page: page 2 of 17 calls holding 7 rows fits
        // a page size of 10, since 17 − 10 = 7.
        PagedResponse<CallDto> page = repository.fetchCalls(2, 1, null, 10).page;

        // The page goes through SessionManager's storage as well as the encoder, so what is saved
        // is what gets decoded.
        session.saveCallsCache(repository.encodeCallsCache(page));
        PagedResponse<CallDto> cached = repository.decodeCachedCalls(session.getCallsCache());

        // The decoded page keeps rows, paging meta and nested status objects, not just the
        // top-level list.
        assertEquals(7, cached.data.size());
        assertEquals(2, cached.meta.current_page);
        assertEquals(17, cached.meta.total);
        assertEquals(page.data.get(0).incoming_number, cached.data.get(0).incoming_number);
        assertEquals("new", cached.data.get(0).status.slug);
    }

    @Test
    public void cacheGivesNullForNoPageAndForUnreadableText() {
        CallRepository repository = new CallRepository();
        // A null page encodes to null, and truncated JSON decodes to null instead of throwing.
        assertNull(repository.encodeCallsCache(null));
        assertNull(repository.decodeCachedCalls("{\"data\": [oops"));
    }

    @Test
    public void pageSizeKeepsFiveToFiftyElseTen() {
        SessionManager session = new SessionManager(app());
        // With nothing saved, the page size reads as 10.
        assertEquals(10, session.getPageSizeOrDefault());
        // Each pair is a saved value and the value read back. 5 and 50 are the kept bounds, while
        // 4 and 51, just outside them, fall back to 10.
        int[][] savedAndRead = {{5, 5}, {50, 50}, {4, 10}, {51, 10}};
        for (int[] pair : savedAndRead) {
            session.savePageSize(pair[0]);
            assertEquals(pair[1], session.getPageSizeOrDefault());
        }
    }
}
