/* Shared by the homework pages: waiting for the bridge, making elements, a question's options and answer. */
function onBridge(fn) {
  if (window.WebViewJavascriptBridge) { fn(window.WebViewJavascriptBridge); }
  else { document.addEventListener("WebViewJavascriptBridgeReady", function () { fn(window.WebViewJavascriptBridge); }, false); }
}
function el(tag, cls, html) { var e = document.createElement(tag); if (cls) { e.className = cls; } if (html !== undefined) { e.innerHTML = html; } return e; }
function options(q) {
  var box = el("div", "opts");
  (q.answers || []).forEach(function (a) {
    if ((q.questionTypeId || q.typeID) == 1) { box.appendChild(el("div", "opt", a.sign + ". " + a.content)); }
  });
  var right = (q.rightSelectContentList || []).map(function (r) { return r.answerContent || r.sign || r.content; }).join("、");
  box.appendChild(el("div", "right", "正确答案：" + right));
  return box;
}
