package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stand-in for PdfiumAndroid's PdfiumCore (com.shockwave.pdfium; the native pdfium library is not
 * available here), with the members the app calls. It hands the work on to Apache PDFBox: it opens
 * the document, gives the page count and page sizes (in points, of the crop box), draws pages
 * into bitmaps, reads the pages' link annotations and maps page coordinates to the device. One
 * document is used by one call at a time.
 */
public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(byte[] data) throws IOException {
        return new PdfDocument(PDDocument.load(data));
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc) {
            return doc.mDocument.getNumberOfPages();
        }
    }

    /** PDFBox reads a page when it is used: opening only checks that the page exists. */
    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (doc) {
            doc.mDocument.getPage(pageIndex);
            return pageIndex;
        }
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        synchronized (doc) {
            return Math.round(box(doc, index).getWidth());
        }
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        synchronized (doc) {
            return Math.round(box(doc, index).getHeight());
        }
    }

    /**
     * Draws the page on white paper at drawSizeX by drawSizeY pixels into the bitmap, its top-left
     * corner at (startX, startY); what falls outside the bitmap is left out.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        BufferedImage image;
        synchronized (doc) {
            PDRectangle box = box(doc, pageIndex);
            float scaleX = drawSizeX / box.getWidth();
            float scaleY = drawSizeY / box.getHeight();
            try {
                image = new PDFRenderer(doc.mDocument).renderImage(pageIndex, Math.max(scaleX, scaleY), ImageType.RGB);
            } catch (IOException e) {
                throw new IllegalStateException("page " + pageIndex + " not drawn", e);
            }
        }
        int left = Math.max(0, startX);
        int top = Math.max(0, startY);
        int width = Math.min(Math.min(drawSizeX, image.getWidth()), bitmap.getWidth() - left);
        int height = Math.min(Math.min(drawSizeY, image.getHeight()), bitmap.getHeight() - top);
        if (width <= 0 || height <= 0)
            return;
        int[] pixels = new int[width * height];
        image.getRGB(left - startX, top - startY, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, left, top, width, height);
    }

    /**
     * The page's link annotations: URI links with their URI, links into the document with their
     * page. Bounds are in page coordinates.
     */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        synchronized (doc) {
            try {
                PDPage page = doc.mDocument.getPage(pageIndex);
                for (PDAnnotation annotation : page.getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink))
                        continue;
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle rect = link.getRectangle();
                    RectF bounds = new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(),
                            rect.getLowerLeftY());
                    PDAction action = link.getAction();
                    PDDestination destination = link.getDestination();
                    if (action instanceof PDActionURI) {
                        links.add(new PdfDocument.Link(bounds, null, ((PDActionURI) action).getURI()));
                    } else {
                        if (action instanceof PDActionGoTo)
                            destination = ((PDActionGoTo) action).getDestination();
                        if (destination instanceof PDPageDestination)
                            links.add(new PdfDocument.Link(bounds, ((PDPageDestination) destination).retrievePageNumber(), null));
                    }
                }
            } catch (IOException e) {
                return links;
            }
        }
        return links;
    }

    /**
     * Maps a rectangle in page coordinates to the device, the page being drawn at sizeX by sizeY
     * pixels with its top-left corner at (startX, startY). Only rotation 0 is used here.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        PDRectangle box;
        synchronized (doc) {
            box = box(doc, pageIndex);
        }
        float scaleX = sizeX / box.getWidth();
        float scaleY = sizeY / box.getHeight();
        return new RectF(startX + (coords.left - box.getLowerLeftX()) * scaleX,
                startY + (box.getUpperRightY() - coords.top) * scaleY,
                startX + (coords.right - box.getLowerLeftX()) * scaleX,
                startY + (box.getUpperRightY() - coords.bottom) * scaleY);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc) {
            try {
                doc.mDocument.close();
            } catch (IOException e) {
                // Nothing is left to free.
            }
        }
    }

    private static PDRectangle box(PdfDocument doc, int pageIndex) {
        return doc.mDocument.getPage(pageIndex).getCropBox();
    }
}
