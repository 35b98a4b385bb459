/*
 * Holds one subtitle track's label, kind, language and source, and compares tracks only by their
 * src values, ignoring case.
 */
package net.dravafen.papertrell.baselibrary;

public class SubTitleTracks implements Comparable<SubTitleTracks>{
    public String label;
    public String kind;
    public String srclang;
    public String src;

    public SubTitleTracks(String label, String kind, String srclang, String src ){
        this.label = label;
        this.kind = kind;
        this.srclang = srclang;
        this.src = src;
    }

    @Override
    public int compareTo(SubTitleTracks other){
        // Sources that differ only in letter case count as equal and give 0; any other pair gives
        // -1.
        if (other.src.equalsIgnoreCase(this.src)){
            return 0;
        } else {
            return -1;
        }
    }
}
