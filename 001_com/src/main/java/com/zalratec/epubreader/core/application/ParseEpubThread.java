/*
 * Background thread that pages every chapter of the current epub through EpubPagingApp and then
 * gives the book's total page count to the current view. It first resets each NavPoint's count and
 * starting page to zero. stopParse sets a volatile flag that is checked before each chapter. A
 * stopped run skips the totals but still marks itself ended, so getIsThreadEnd turns true either
 * way.
 */
package com.zalratec.epubreader.core.application;

import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.ReadBookVO;

import java.util.ArrayList;

public class ParseEpubThread extends Thread {
    /**
     * 章节集合
     */
    private ArrayList<NavPoint> navPoints;
    /**
     * 此过程是否结束
     */
    private volatile boolean isEnd;
    /**
     * 执行epub分页的对象
     */
    private EpubPagingApp epubPagingApp;
    /**
     * fbreader主类
     */
    private ZLApplication fbReaderApp;
    /**
     * 当前epub包信息
     */
    private ReadBookVO readVo;

    /**
     * 停止EPUB解析
     */
    private volatile boolean stopParseEpub = false;

    public ParseEpubThread(ZLApplication fbReaderApp, EpubPagingApp epubPagingApp, ArrayList<NavPoint> navPoints, ReadBookVO readVo) {
        isEnd = false;
        this.epubPagingApp = epubPagingApp;
        this.navPoints = navPoints;
        this.fbReaderApp = fbReaderApp;
        this.readVo = readVo;

    }

    /**
     * 判断当前线程是否运行结束
     *
     * @return
     */
    public boolean getIsThreadEnd() {
        return isEnd;
    }

    @Override
    public void run() {
        isEnd = false;
        //---------------初始化章节和总页数----------------
        for (int i = 0; i < navPoints.size(); i++) {
            navPoints.get(i).setCount(0);
            navPoints.get(i).setPageBeingIndex(0);
        }
        int totalPage = 0;
        //---------------逐一循环解析章节----------------
        for (int i = 1; i <= readVo.getZhang(); i++) {
            // Chapters are numbered from 1 up to getZhang() inclusive; the stop flag is read only
            // between chapters, so a chapter already inside parseChapater finishes first.
            if (stopParseEpub) {
                break;
            }
            epubPagingApp.parseChapater(i, String.valueOf(readVo.getBookId()));
        }
        if (!stopParseEpub) {
            // The per-chapter counts are summed, so counts 3, 5 and 2 give 10, and the same list
            // is then passed on so the view can work out each chapter's starting page.
            for (Integer i : fbReaderApp.getChapaterPageCount()) {
                totalPage += i;
            }
            fbReaderApp.getCurrentView().setMyCurrentBookPageCount(totalPage);
            fbReaderApp.getCurrentView().setMyCurrentBookPageIndex(fbReaderApp.getChapaterPageCount());
        }
        // Set last, so a poller that sees true also sees the totals above when they were written.
        isEnd = true;
    }

    /**
     * 停止解析(异步变量控制)
     */
    public void stopParse() {
        stopParseEpub = true;
    }
}
