/*
 * Builds a Lucene query for album items from optional criteria, runs it against the album-item
 * index and pages the hits into beans. Callers set any criteria through the setters, then call
 * searchDocuments, then read getHitCount and getAlbumItemResult. Each non-empty criterion becomes
 * a MUST clause of one BooleanQuery, so a hit has to satisfy all of them. Date and price bounds
 * are applied as a filter rather than as clauses. The hit count and result list are instance
 * state, overwritten by each search, so one instance is not meant to be shared across concurrent
 * searches.
 */
package com.melvivik.enterprise.search.albumitem;

import com.melvivik.enterprise.db.AlbumDAO;
import com.melvivik.enterprise.db.AlbumItemBean;
import com.melvivik.enterprise.db.AlbumItemCache;
import com.melvivik.search.CombineFilter;
import com.melvivik.search.IntegerFilter;
import com.melvivik.service.MelviVikServiceFactory;
import com.melvivik.service.SearchService;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.StringUtil;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeFilter;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlbumItemSearchQuery {
    private static final Logger log = LoggerFactory.getLogger(AlbumItemSearchQuery.class);
    
    public final static int SEARCH_ANY_DATE = 0;
    public final static int SEARCH_NEWER    = 1;
    public final static int SEARCH_OLDER    = 2;
    
    public final static int SEARCH_ONLY_TITLE = 1;
    public final static int SEARCH_ONLY_BODY = 2;
    
    /**
     * The free-text criteria below are stored escaped because all but the price string are later
     * parsed by QueryParser, where unescaped operator characters would change the query's meaning;
     * null or "" means the criterion is skipped.
     */
    private String titleString = null;
    private String tagString = null;
    private String priceString = null;
    private String addressString = null; 
    
    private String searchString = null;

    /**
     * Either bound may be null; with both null no date filter is built, with one null the range is
     * open on that side.
     */
    private Timestamp fromDate = null;
    private Timestamp toDate = null;


    /**
     * Sentinel values decide whether a clause is added: -1 and the ALL constants mean "no
     * restriction" and produce no query.
     */
    private int channelID = -1; // by default, select all
    private int albumShareOption = AlbumDAO.ALBUM_SHARE_ALL; // by default, select all
    private int albumType = AlbumDAO.ALBUM_TYPE_ALL; // by default, select all
    private String albumMemberNameString = null;

    /**
     * Both are results of the last searchDocuments call; hitCount is the total number of matches
     * in the index, not the size of the returned page.
     */
    private int hitCount = 0;
    private Collection searchResult = null;
    
    /**
     * Only values above zero are used as bounds, so 0 and the default -1 both mean "no limit on
     * this side".
     */
    private int minAlbumItemPrice = -1; //by default, select all price
    private int maxAlbumItemPrice = -1; //by default, select all price
    
    private int scopeInAlbumItem = SEARCH_ONLY_TITLE + SEARCH_ONLY_BODY;
    

    public void setTitleString(String title){
        titleString = StringUtil.escapeLuceneSpecialCharacters(title);
    }
    
    public void setTagString(String tag){
        tagString = StringUtil.escapeLuceneSpecialCharacters(tag);
    }
    
    public void setPriceString(String price){
        priceString = StringUtil.escapeLuceneSpecialCharacters(price);
    }
    
    public void setAddressString(String address){
        addressString = StringUtil.escapeLuceneSpecialCharacters(address);
    }
    
    public void setSearchString(String searchString){
        this.searchString = StringUtil.escapeLuceneSpecialCharacters(searchString);
    }
        
    public void setChannelID(int channelID){
        this.channelID = channelID;
    }
    
    public void setAlbumShareOption(int shareOption){
        this.albumShareOption = shareOption;
    }
    
    public void setAlbumType(int albumType){
        this.albumType = albumType;
    }

    /**
     * Stored unescaped, unlike the other strings, because it is matched by a TermQuery that is
     * never parsed; it must equal the indexed term exactly.
     */
    public void setAlbumMemberNameString(String name){
        this.albumMemberNameString = name;
    }
    
    public void setScopeInAlbumItem(int scopeInAlbumItem){
        this.scopeInAlbumItem = scopeInAlbumItem;
    }

    public void setFromDate(Timestamp fromDate){
        this.fromDate = fromDate;
    }
    
    public void setToDate(Timestamp toDate){
        this.toDate = toDate;
    }
    
    public void setMinAlbumItemPrice(int price){
    	this.minAlbumItemPrice = price;
    }
    
    public void setMaxAlbumItemPrice(int price){
    	this.maxAlbumItemPrice = price;
    }
    

    /**
     * Opens the index read-only; the original IOException is logged and replaced with a message
     * meant for site users, so callers see only the new exception's text.
     */
    protected IndexSearcher getSearcher(Directory d) throws IOException {
        IndexSearcher is = null;
            try {
                is = new IndexSearcher(d, true);
            }catch(IOException ex){
                    log.error("Cannot access the lucene search index for query. Please check if you have configed melviVikHome properly. You can also go to Admin Zone to rebuild the Lucene index files." , ex);
                    throw new IOException("Cannot access the lucene search index. Please report this error to web site Administrator (check melviVikHome or rebuild Lucene index).");
            }

            return is;
    }

    /** if the number of hits > (offset + rowsToReturn) then we reutrn only the rowsToReturn rows starting from the offset-th row
     */
    public void searchDocuments(int offset, int rowsToReturn)
        throws IOException, DatabaseException, ObjectNotFoundException {

        // Clauses are added in a fixed order, but since all are MUST the order affects only the
        // debug output, not which documents match.
        BooleanQuery booleanQuery = new BooleanQuery();

        try {
        	
        	//***************** SEARCH INTO TAG FIELD *******************
        	Query tagQuery = getTagQuery();
        	if (tagQuery != null) {
                booleanQuery.add(tagQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("tagQuery = " + tagQuery);
                }
            }

        	
            //***************** SEARCH INTO TITLE AND/OR BODY *******************

        	Query titleQuery = getTitleQuery();
            if (titleQuery != null) {
                booleanQuery.add(titleQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("titleQuery = " + titleQuery);
                }
            }
            
            
            //***************** SEARCH INTO THE PRICE FIELD *******************
            Query priceQuery = getPriceQuery();
            if (priceQuery != null){
            	booleanQuery.add(priceQuery, BooleanClause.Occur.MUST);
            	if (log.isDebugEnabled()) {
                    log.debug("priceQuery = " + priceQuery);
                }
            }

            
            //***************** SEARCH INTO THE ADDRESS FIELD *******************
            Query addressQuery = getAddressQuery();
            if (addressQuery != null){
            	booleanQuery.add(addressQuery, BooleanClause.Occur.MUST);
            	if (log.isDebugEnabled()) {
                    log.debug("addressQuery = " + addressQuery);
                }
            }
            
            //***************** SEARCH ALL FIELDS ********************
            Query searchQuery = getSearchQuery();
            if (searchQuery != null) {
                booleanQuery.add(searchQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("searchQuery = " + searchQuery);
                }
            }
            
            //*********** CHANNEL CONDITION *****************
            Query channelQuery = getChannelQuery();
            if (channelQuery != null) {
                booleanQuery.add(channelQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("channelQuery = " + channelQuery);
                }
            }

            //*********** ALBUM SHARE OPTION CONDITION *****************
            Query albumShareOptionQuery = getAlbumShareOptionQuery();
            if (albumShareOptionQuery != null) {
                booleanQuery.add(albumShareOptionQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("albumShareOptionQuery = " + albumShareOptionQuery);
                }
            }
            
            //*********** ALBUM ALBUM TYPE CONDITION *****************
            Query albumTypeQuery = getAlbumTypeQuery();
            if (albumTypeQuery != null) {
                booleanQuery.add(albumTypeQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("albumTypeQuery = " + albumTypeQuery);
                }
            }

            //*********** ALBUM MEMBER NAME CONDITION *****************
            Query albumMemberNameQuery = getAlbumMemberNameQuery();
            if (albumMemberNameQuery != null) {
                booleanQuery.add(albumMemberNameQuery, BooleanClause.Occur.MUST);
                if (log.isDebugEnabled()) {
                    log.debug("albumMemberNameQuery = " + albumMemberNameQuery);
                }
            }

        } catch (ParseException pe) {
            log.error("Cannot parse the search query", pe);
        }

        if (log.isDebugEnabled()) {
           log.debug("booleanQuery = " + booleanQuery);
        }
        

        //*********** ADDING DATE RANGE FILTER *****************
        TermRangeFilter dateFilter = null;
        // DateTools strings at millisecond resolution sort lexicographically in time order, which
        // is what lets a term range filter select a date span; with both bounds set both ends are
        // inclusive.
        if (fromDate != null && toDate != null){
        	dateFilter = new TermRangeFilter("itemCreationDate", DateTools.dateToString(fromDate, DateTools.Resolution.MILLISECOND), DateTools.dateToString(toDate, DateTools.Resolution.MILLISECOND), true, true);
        } else if (fromDate != null){
        	dateFilter = TermRangeFilter.More("itemCreationDate", DateTools.dateToString(fromDate, DateTools.Resolution.MILLISECOND));
        } else if (toDate != null){
        	dateFilter = TermRangeFilter.Less("itemCreationDate", DateTools.dateToString(toDate, DateTools.Resolution.MILLISECOND));
        } 
        
        //*********** ADDING PRICE RANGE FILTER *****************
        IntegerFilter priceFilter = null;
        // Example: min 100, max 0 takes the second branch and keeps only prices from 100 upward;
        // min 0, max 0 builds no price filter.
        if(minAlbumItemPrice>0 && maxAlbumItemPrice>0){
        	priceFilter = new IntegerFilter("itemPrice", minAlbumItemPrice, maxAlbumItemPrice);
        } else if(minAlbumItemPrice>0){
        	priceFilter = IntegerFilter.greaterThan("itemPrice", minAlbumItemPrice);
        } else if(maxAlbumItemPrice>0){
        	priceFilter = IntegerFilter.lessThan("itemPrice", maxAlbumItemPrice);
        }
        
        // combine the date and price filters when both are set
        Filter filter = null; 
        if (dateFilter!=null){
        	if (priceFilter!=null){
        		filter = new CombineFilter(dateFilter, priceFilter);
        	}
        	else
        		filter = dateFilter;
        } else if (priceFilter!=null)
        	filter = priceFilter;
        

        Directory d = null;
        IndexSearcher is = null;

        try {

            // The directory comes from the search service on every call; only the searcher opened
            // here is closed below, not the directory.
            SearchService service = MelviVikServiceFactory.getMelviVikService().getSearchService();
            d = service.getSearchAlbumItemIndexDir();
            
            is = getSearcher(d);
            TopDocs albumItemHits = null;

            if (filter != null){
               // Lucene returns hits ranked from the top, so offset + rowsToReturn are requested
               // and the page is cut out afterwards; for offset 20 and 10 rows, the top 30 are
               // fetched and entries 20 to 29 kept.
               albumItemHits = is.search(booleanQuery, filter, offset + rowsToReturn);
            } else {
            	albumItemHits = is.search(booleanQuery, null, offset + rowsToReturn);
            }

            // hitCount must be set before getAlbumItems, which reads it as a loop bound.
            this.hitCount = albumItemHits.totalHits;
            this.searchResult = getAlbumItems(is, albumItemHits, offset, rowsToReturn);

        } catch(IOException ex){
            throw ex;
        } finally {
            // The searcher is closed whether the search succeeds or throws; a failure while
            // closing is only logged so it cannot hide the search result or the original
            // exception.
            if (is != null) {
                try {
                    is.close();
                } catch(IOException ex){
                    log.debug("Error closing Lucene IndexSearcher", ex);
                }
            }
        }
    }

    /**
     * Returns 0 before any search has run.
     */
    public int getHitCount(){
        return this.hitCount;
    }

    /**
     * Never returns null: before a search, or if a search failed before storing results, an empty
     * list is created and kept.
     */
    public Collection getAlbumItemResult(){
        if (this.searchResult == null) {
            this.searchResult = new ArrayList();
        }
        return this.searchResult;
    }

    /**
     * Turns the ranked hits into album item beans, looked up by the stored "albumitemID" field
     * through AlbumItemCache. The argument checks run only after the search has executed. The loop
     * stops at whichever is smaller, offset + rowsToReturn or the total hit count, so it never
     * reads past the fetched scoreDocs: with 25 total hits, offset 20 and 10 rows, only indexes 20
     * to 24 are read. A document whose stored ID is missing or non-numeric makes parseInt throw
     * NumberFormatException.
     */
    private Collection getAlbumItems(IndexSearcher is, TopDocs hits, int offset, int rowsToReturn)
    throws IOException, ObjectNotFoundException, DatabaseException{
        if (offset < 0) {throw new IllegalArgumentException("The offset < 0 is not allowed.");}
        if (rowsToReturn <= 0) {throw new IllegalArgumentException("The rowsToReturn <= 0 is not allowed.");}

        ArrayList retValue = new ArrayList(hitCount);
        AlbumItemBean albumItemBean = null;
        for (int i = offset; i < (offset + rowsToReturn) && i < hitCount; i++) {
            int doc = hits.scoreDocs[i].doc;
            Document albumItemDocument = is.doc(doc);
            int albumItemID = Integer.parseInt(albumItemDocument.get("albumitemID"));

            albumItemBean = AlbumItemCache.getInstance().getAlbumItem(albumItemID);
            retValue.add(albumItemBean);
        }

        return retValue;
    }
    
    /**
     * Matches the title text against both the title and the description fields; the two clauses
     * are SHOULD, so a document matching either one satisfies this criterion. Both fields are
     * parsed with the indexer's analyzer so query terms are tokenized the same way as indexed
     * text.
     */
    private Query getTitleQuery() throws ParseException{
    	if (titleString == null || titleString.equals(""))
    		return null;
    	
    	Analyzer analyzer = AlbumItemIndexer.getAnalyzer();
    	BooleanQuery getTitleQuery = new BooleanQuery();
        Query titleQuery = new QueryParser("itemTitle", analyzer).parse(titleString);
        getTitleQuery.add(titleQuery, BooleanClause.Occur.SHOULD);
		
        Query descQuery = new QueryParser("itemDesc", analyzer).parse(titleString);
        getTitleQuery.add(descQuery, BooleanClause.Occur.SHOULD);
        
        return getTitleQuery;
    }
    
    /**
     * Wraps a single parsed tag query as a MUST clause, so the criterion holds only when the tag
     * query itself matches.
     */
    private Query getTagQuery() throws ParseException{
    	if (tagString == null || tagString.equals(""))
    		return null;
    	
    	Analyzer analyzer = AlbumItemIndexer.getAnalyzer();
    	BooleanQuery getTagQuery = new BooleanQuery();
        Query tagQuery = new QueryParser("itemTag", analyzer).parse(tagString);
        getTagQuery.add(tagQuery, BooleanClause.Occur.MUST);
        
        return getTagQuery;
    }
    
    /**
     * Unlike the other text criteria, the price is not analyzed or parsed; it becomes one exact
     * term.
     */
    private Query getPriceQuery(){
    	if (priceString == null || priceString.equals(""))
    		return null;
    	
    	BooleanQuery getPriceQuery = new BooleanQuery();
    	// Matches one exact, unanalyzed term, as the price is indexed: "150" looks up "150.0", and
    	// "12.5" looks up "12.5".
    	Term priceTerm = new Term("itemPrice", (priceString.indexOf('.') < 0) ? priceString + ".0" : priceString);
    	Query priceQuery = new TermQuery(priceTerm);
        getPriceQuery.add(priceQuery, BooleanClause.Occur.SHOULD);
        
        return getPriceQuery;	 
    }
    
    /**
     * Matches the address text against the shop address, district and city fields; a hit on any
     * one of the three is enough.
     */
    private Query getAddressQuery() throws ParseException{
    	if (addressString == null || addressString.equals(""))
    		return null;
    	
    	Analyzer analyzer = AlbumItemIndexer.getAnalyzer();
    	BooleanQuery getAddressQuery = new BooleanQuery();
        Query addressQuery = new QueryParser("itemShopAddress", analyzer).parse(addressString);
        getAddressQuery.add(addressQuery, BooleanClause.Occur.SHOULD);
		
        Query distQuery = new QueryParser("itemShopDistrict", analyzer).parse(addressString);
		getAddressQuery.add(distQuery, BooleanClause.Occur.SHOULD);
        
		Query cityQuery = new QueryParser("itemShopCity", analyzer).parse(addressString);
		getAddressQuery.add(cityQuery, BooleanClause.Occur.SHOULD);
        
        return getAddressQuery;
    }
    
    /**
     * Matches the general search text against six fields at once, each as a SHOULD clause, so a
     * document passes if any field matches.
     */
    private Query getSearchQuery() throws ParseException{
    	if (searchString == null || searchString.equals(""))
    		return null;
    	
    	Analyzer analyzer = AlbumItemIndexer.getAnalyzer();
    	BooleanQuery getSearchQuery = new BooleanQuery();
        Query titleQuery = new QueryParser("itemTitle", analyzer).parse(searchString);
        getSearchQuery.add(titleQuery, BooleanClause.Occur.SHOULD);
		
		Query descQuery = new QueryParser("itemDesc", analyzer).parse(searchString);
        getSearchQuery.add(descQuery, BooleanClause.Occur.SHOULD);
        
        // The same text is parsed against the price field with ".0" appended, so a plain number
        // such as "150" is looked up as "150.0", the form the exact price lookup above also uses.
        Query priceQuery = new QueryParser("itemPrice", analyzer).parse(searchString + ".0");
        getSearchQuery.add(priceQuery, BooleanClause.Occur.SHOULD);
        
        Query addressQuery = new QueryParser("itemShopAddress", analyzer).parse(searchString);
        getSearchQuery.add(addressQuery, BooleanClause.Occur.SHOULD);
		
        Query distQuery = new QueryParser("itemShopDistrict", analyzer).parse(searchString);
		getSearchQuery.add(distQuery, BooleanClause.Occur.SHOULD);
        
		Query cityQuery = new QueryParser("itemShopCity", analyzer).parse(searchString);
		getSearchQuery.add(cityQuery, BooleanClause.Occur.SHOULD);
		
		return getSearchQuery;
    }
    
    /**
     * Channel IDs are matched as exact decimal-string terms; -1 adds no channel restriction.
     */
    private Query getChannelQuery() {
        if (channelID == -1) {
            return null;
        }

        Term channelTerm = new Term("channelID", Integer.toString(channelID));
        Query channelQuery = new TermQuery(channelTerm);
        return channelQuery;
    }

    /**
     * The share option is matched as its decimal string; ALBUM_SHARE_ALL adds no clause.
     */
    private Query getAlbumShareOptionQuery() {
        if (this.albumShareOption == AlbumDAO.ALBUM_SHARE_ALL) {
            return null;
        }

        Term albumShareOptionTerm = new Term("albumShareOption", Integer.toString(this.albumShareOption));
        Query albumShareOptionQuery = new TermQuery(albumShareOptionTerm);
        return albumShareOptionQuery;
    }

    /**
     * The album type is matched as its decimal string; ALBUM_TYPE_ALL adds no clause.
     */
    private Query getAlbumTypeQuery() {
        if (this.albumType == AlbumDAO.ALBUM_TYPE_ALL) {
            return null;
        }

        Term albumTypeTerm = new Term("albumType", Integer.toString(this.albumType));
        Query albumTypeQuery = new TermQuery(albumTypeTerm);
        return albumTypeQuery;
    }

    /**
     * The member name must equal the indexed term exactly, including case, because it bypasses the
     * analyzer.
     */
    private Query getAlbumMemberNameQuery() {
        if (this.albumMemberNameString == null || this.albumMemberNameString.equals("")) {
            return null;
        }

        Term albumMemberNameTerm = new Term("albumMemberName", albumMemberNameString);
        Query albumMemberNameQuery = new TermQuery(albumMemberNameTerm);
        return albumMemberNameQuery;
    }
    
}
