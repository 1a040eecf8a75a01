// Page side of the JsBridge stand-in: queues page messages, signals native through yy:// urls
// (yy://__QUEUE_MESSAGE__/, then yy://return/_fetchQueue/<json>) and runs native messages.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendQueue = [], pending = [], handlers = {}, callbacks = {}, defaultHandler = null, uid = 0;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function signal(url) {
        frame.src = url;
    }

    function enqueue(message, callback) {
        if (callback) {
            var id = 'cb_' + (++uid) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        sendQueue.push(message);
        signal('yy://__QUEUE_MESSAGE__/');
    }

    // Answers to page calls run at once; calls from native wait until their handler is registered.
    function receive(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (!handler) {
            pending.push(message);
            return;
        }
        handler(message.data, function (data) {
            if (message.callbackId) {
                enqueue({responseId: message.callbackId, responseData: data});
            }
        });
    }

    function retryPending() {
        var list = pending;
        pending = [];
        for (var i = 0; i < list.length; i++) {
            receive(list[i]);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
            retryPending();
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
            retryPending();
        },
        callHandler: function (name, data, callback) {
            enqueue({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            enqueue({data: data}, callback);
        },
        _fetchQueue: function () {
            var json = JSON.stringify(sendQueue);
            sendQueue = [];
            signal('yy://return/_fetchQueue/' + encodeURIComponent(json));
        },
        _handleMessageFromNative: function (json) {
            receive(typeof json === 'string' ? JSON.parse(json) : json);
        }
    };

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
