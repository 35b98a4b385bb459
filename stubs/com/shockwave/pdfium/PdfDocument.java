package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Stand-in for PdfiumAndroid's PdfDocument (com.shockwave.pdfium; the native pdfium library is not
 * available here): an open document, held as an Apache PDFBox document, and its links.
 */
public class PdfDocument {

    final PDDocument mDocument;

    PdfDocument(PDDocument document) {
        mDocument = document;
    }

    /**
     * A link of a page: its bounds in page coordinates (points from the page's bottom-left, so top
     * is above bottom), and either the 0-based page it goes to or the URI it opens.
     */
    public static class Link {

        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
